/*
 * Starts the first queued chapter archive on the application handler after a failed archive is
 * removed.
 */
package app.download;

/**
 *
 * 开始下载下一章
 *
 */
class ZipChapStartRunnable implements Runnable {

    final ZipChapDownload task;

    ZipChapStartRunnable(ZipChapDownload task) {
        this.task = task;
    }

    @Override
    public void run() {
        // 下一章
        ChapDownloadQueue.getInstance().startNext();
    }
}
