/*
 * Posted to the application handler when a cloud book task finishes; it asks BookDownloadManager
 * to start the next waiting download.
 */
package download;

import app.download.BookDownloadManager;

class FinishManagerTask implements Runnable {
    final CloudBookTask owner;

    FinishManagerTask(CloudBookTask cloudBookTask) {
        this.owner = cloudBookTask;
    }

    @Override
    public void run() {
        BookDownloadManager.getInstance().startNextWaitingTask();
    }
}
