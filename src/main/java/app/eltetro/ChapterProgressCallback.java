/*
 * Per-chapter observer for bulk rounds that moves the parent's progress index past the chapter
 * just handled.
 */
package app.eltetro;

import app.task.Observer2;
import app.task.Subject;
import com.torbedor.iReader.core.valviVio.bean.ChapPackDownloadInfo;

class ChapterProgressCallback implements Observer2 {

    final ChapDownloadTask2 task;
    final ChapPackDownloadInfo.ChapDownloadInfo chapter;
    ChapterProgressCallback(ChapDownloadTask2 task, ChapPackDownloadInfo.ChapDownloadInfo chapter) {
        this.task = task;
        this.chapter = chapter;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object data) {
        // The index advances even on failure, but the listener hears only of successes, and always
        // with finished false, since QueueCompleteCallback sends the final event.
        if (task.progressInfo != null) {
            task.progressInfo.currentIndex = chapter.chapterId + 1;
            if (task.progressListener != null && success) {
                task.progressListener.onEventProgress(task.progressInfo, false);
            }
        }
    }

}
