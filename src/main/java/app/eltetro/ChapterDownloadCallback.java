/*
 * Handles the end of the first-chapter download started by ChapDownloadTask2.onChaptersLoaded. It
 * updates the parent's position and progress, then completes, re-queues or fails the parent, and
 * opens the book for foreground downloads. It always broadcasts message 920001 with the book path
 * and a 1 or 0 success flag.
 */
package app.eltetro;

import android.os.Message;

import app.valvivio.ValviVioHelper;
import app.task.Observer2;
import app.task.Subject;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.valviVio.bean.ChapPackDownloadInfo;
import com.torbedor.iReader.core.valviVio.bean.DownloadInfo;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import java.util.List;

class ChapterDownloadCallback implements Observer2 {

    final ChapDownloadTask2 task;
    final ChapPackDownloadInfo.ChapDownloadInfo chapter;
    final List chapters;
    final ChapDownloadTask taskRef;
    final DownloadInfo downloadInfo;

    ChapterDownloadCallback(ChapDownloadTask2 task, ChapPackDownloadInfo.ChapDownloadInfo firstChap, List chapList, ChapDownloadTask task1, DownloadInfo info) {
        this.task = task;
        this.chapter = firstChap;
        this.chapters = chapList;
        this.taskRef = task1;
        this.downloadInfo = info;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object data) {
        // The progress dialog stays up only for a paying download while the text reader is the
        // current activity.
        if (!task.needsPayment || APP.getCurrActivity() == null ||
                !(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT)) {
            APP.hideProgressDialog();
        }

        // Marking the parent started keeps later rounds out of the first-request branch and stops
        // prepareBook from running again.
        task.started = true;

        if (success) {
            task.nextChapterId = chapter.chapterId + 1;
            if (task.progressInfo != null) {
                task.progressInfo.currentIndex = chapter.chapterId + 1;
                if (task.progressListener != null) {
                    task.progressListener.onEventProgress(task.progressInfo, task.reachedEnd);
                }
            }

            // A paying parent is set back to this same chapter id, marked done and handed to the
            // manager again with addTask.
            if (task.needsPayment) {
                task.nextChapterId = chapter.chapterId;
                task.markDone();
                ReadOrderTaskManager.getInstance().addTask(task);
            }

            // The parent completes when it is paying, or when the list was the last single
            // chapter, as nothing is left to fetch.
            if (task.needsPayment || task.reachedEnd && chapters.size() == 1) {
                task.complete();
            }

            if (task.type == ChapDownloadTask2.TYPE_FOREGROUND) {
                ValviVioHelper.openBook(taskRef.getBookPath(), chapter.chapterId, true);
            }
        } else {
            // On failure the manager releases the parent before it is failed.
            ReadOrderTaskManager.getInstance().releaseTask(task);
            task.fail();
        }

        final Message msg = Message.obtain();
        msg.what = 920001;
        msg.obj = PATH.getValviVioBookDir(downloadInfo.bookId) + downloadInfo.bookName;
        msg.arg1 = success ? 1 : 0;
        APP.sendMessage(msg);

    }
}
