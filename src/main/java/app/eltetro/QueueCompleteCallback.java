/*
 * Runs when a bulk round's TaskQueue finishes and decides whether ChapDownloadTask2 fetches
 * another list or completes.
 */
package app.eltetro;

import app.task.TaskQueue;

class QueueCompleteCallback implements TaskQueue.Listener {

    final ChapDownloadTask2 task;
    QueueCompleteCallback(ChapDownloadTask2 task) {
        this.task = task;
    }

    @Override
    public void onFinished() {
        if (!task.reachedEnd) {
            // The next round starts after the last queued chapter. For example, endIndex 20 and
            // last chapter 20 give 21, which is past the end, so the task completes; an endIndex
            // of -1 always continues.
            task.nextChapterId = task.lastChapterId + 1;
            if (task.packInfo.endIndex == -1 || task.nextChapterId <= task.packInfo.endIndex) {
                task.markRunning();
            } else {
                // passed the requested end index
                task.reachedEnd = true;
                task.complete();
            }
        } else {
            // At the server's end, the final progress event is sent with finished true.
            if (task.progressInfo != null) {
                task.progressInfo.currentIndex = task.lastChapterId + 1;
                if (task.progressListener != null) {
                    task.progressListener.onEventProgress(task.progressInfo, true);
                }
            }
            // no chapters left and download complete,
            task.complete();
        }
    }

    @Override
    public void onCancelled() {

    }
}
