/*
 * Cancelling the progress dialog calls cancelTask with this task's url key, which stops the
 * manager's current request and pack download.
 */
package app.download;

import com.torbedor.iReader.app.APP;

class DownloadCancelListener implements APP.ProgressCancelListener {
	final DownloadManager manager;
	final DownloadStatus2 task;

	DownloadCancelListener(DownloadManager mgr,DownloadStatus2 two) {
		manager=mgr;
		task=two;
	}

	@Override
	public void onCancel(Object param) {
		manager.cancelTask(task.url);
	}
}
