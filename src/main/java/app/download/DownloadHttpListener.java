/*
 * Routes the HTTP events for one DownloadStatus2 back to DownloadManager, and ignores every event
 * code other than 5 and 0.
 */
package app.download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class DownloadHttpListener implements HttpEventListener {
	final DownloadManager manager;
	final DownloadStatus2 task;

   DownloadHttpListener(DownloadManager mgr,DownloadStatus2 two) {
		manager=mgr;
		task=two;
	}

	@Override
	public void onHttpEvent(HttpTask cls, int event, Object param) {
		switch (event) {
		case 5: {
			// Event 5 hands the response text and this listener's task to parseDetail.
			manager.parseDetail((String) param,task);
			break;
		}
		case 0: {
			// Event 0 stops the request and drops the task before it hides the dialog and shows
			// the network error tip.
			manager.cancelTask(task.url);
			APP.hideProgressDialog();
			APP.showToast(DownloadMessages.TIP_NETWORK_ERROR);
			break;
		}
		}

	}
}
