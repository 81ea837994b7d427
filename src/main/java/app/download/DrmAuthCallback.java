/*
 * Marks flag 2 done on the owning download task when the DRM token task reports back, whether it
 * succeeded or not.
 */
package app.download;

import app.task.Observer2;
import app.task.Subject;

class DrmAuthCallback implements Observer2 {
	final Ebk3DownloadTask task;

	DrmAuthCallback(Ebk3DownloadTask two) {
		task=two;
	}

	@Override
	public void onNotify(Subject subject, boolean ok, Object param) {      
		if (ok) {
			task.markFlagDone(2);
		} else {
			task.markFlagDone(2);
		}      
	}
}
