/*
 * Forwards each single-task event to BatchDownloaderManager: start, progress and error go to the
 * matching notify methods.
 */
package com.torbedor.iReader.core.download.logic;

/**
 * 监听单任务下载回调并更新批量管理器的状态。
 */
class DownloadTaskListenerAdapter implements DownloadTaskListener {
    final BatchDownloaderManager manager;

    DownloadTaskListenerAdapter(BatchDownloaderManager batchDownloaderManager) {
        this.manager = batchDownloaderManager;
    }

    @Override
    public void onTaskStart(DownloadTask downloadTask) {
        this.manager.notifyTaskStart(downloadTask);
    }

    @Override
    public void onTaskFinish(DownloadTask downloadTask) {
        // A finished task is reported only through updateFileSize; this class makes no separate
        // completion call.
        this.manager.updateFileSize(downloadTask);
    }

    @Override
    public void onTaskProgress(DownloadTask downloadTask) {
        this.manager.notifyProgressChanged(downloadTask);
    }

    @Override
    public void onTaskError(int bookId, int chapterId, int mode, Exception exception) {
        this.manager.notifyError(bookId, chapterId, mode, exception);
    }
}
