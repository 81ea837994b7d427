/*
 * Appends and opens the chapter on the application handler after its book header request reports
 * event 7.
 */
package app.download;

/**
 *
 * 章节下载 Header Runnable
 *
 *
 */
class ChapDownloadHeaderRunnable implements Runnable {

    final ChapDownloadHttpListener listener;

    ChapDownloadHeaderRunnable(ChapDownloadHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.appendAndOpen();
    }
}
