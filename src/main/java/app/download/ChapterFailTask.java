/*
 * Runs on the main handler after a chapter fails: it removes that task by file path, then lets
 * ChapDownloadManager start the oldest pending chapter.
 */
package app.download;

class ChapterFailTask implements Runnable {
    final ChapterDownloadTask task;

    ChapterFailTask(ChapterDownloadTask chapterDownloadTask) {
        this.task = chapterDownloadTask;
    }

    @Override
    public void run() {
        ChapDownloadManager.getInstance().removeTask(this.task.mDownloadInfo.filePath);
        ChapDownloadManager.getInstance().runNext();
    }
}
