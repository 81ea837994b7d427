/*
 * Runs on the main handler after a chapter downloads: it cancels that task by file path, then
 * clears every pending and running chapter task.
 */
package app.download;

class ChapterSuccessTask implements Runnable {
    final ChapterDownloadTask task;

    ChapterSuccessTask(ChapterDownloadTask chapterDownloadTask) {
        this.task = chapterDownloadTask;
    }

    @Override
    public void run() {
        ChapDownloadManager.getInstance().cancelTask(task.mDownloadInfo.filePath);
        ChapDownloadManager.getInstance().clearAll();
    }
}
