/*
 * Observes the mode-3 chapter-pack task: it always hides the loading dialog and shows a failure
 * toast only when the task reports failure.
 */
package app.eltetro;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import app.task.Observer2;
import app.task.Subject;

class PackAcceptListener implements Observer2 {
	final DownloadDispatcher dispatcher;
	
	PackAcceptListener(DownloadDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}


	@Override
	public void onNotify(Subject subject, boolean ok, Object info) {
		APP.hideProgressDialog();
		if (!ok) {
			APP.showToast(APP.getResources().getString(R.string.pack_accept_fail));
		}
	}
}
