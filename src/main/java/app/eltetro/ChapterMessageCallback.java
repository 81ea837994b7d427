/*
 * Turns a chapter download result into an app message: 90073 with the chapter id on success, or
 * 90072 with the book id and chapter id on failure.
 */
package app.eltetro;

import app.task.Observer2;
import app.task.Subject;
import com.torbedor.iReader.app.APP;

class ChapterMessageCallback implements Observer2 {

    final ChapDownloadTask task;
    ChapterMessageCallback(ChapDownloadTask task) {
        this.task = task;
    }
    @Override
    public void onNotify(Subject subject, boolean success, Object data) {
        if (success) {
            APP.sendMessage(90073, Integer.valueOf(task.info.chapterId));
        } else {
            APP.sendMessage(90072, task.info.bookId, task.info.chapterId);
        }
    }
}
