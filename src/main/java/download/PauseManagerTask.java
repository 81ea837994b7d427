/*
 * Posted to the application handler when a cloud book task pauses; it asks BookDownloadManager to
 * start the next waiting download.
 */
package download;

import app.download.BookDownloadManager;

class PauseManagerTask implements Runnable {
    final CloudBookTask owner;

    PauseManagerTask(CloudBookTask cloudBookTask) {
        this.owner = cloudBookTask;
    }

    @Override
    public void run() {
        BookDownloadManager.getInstance().startNextWaitingTask();
    }
}
