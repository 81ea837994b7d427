/*
 * Posted to the application handler when a download pauses, so that the next waiting download
 * starts.
 */
package app.download;

class StopTaskRunnable implements Runnable {
	final Ebk3DownloadTask task;

	StopTaskRunnable(Ebk3DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		BookDownloadManager.getInstance().startNextWaitingTask();
	}
}
