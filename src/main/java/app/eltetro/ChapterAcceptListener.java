/*
 * Observes the front task started by DownloadDispatcher.resumePending, opening the pending book at
 * the pending chapter on success or showing a failure toast otherwise.
 */
package app.eltetro;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import app.valvivio.ValviVioHelper;
import app.task.Observer2;
import app.task.Subject;

class ChapterAcceptListener implements Observer2 { 
	final DownloadDispatcher dispatcher;

	ChapterAcceptListener(DownloadDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onNotify(Subject subject, boolean ok, Object info) {
		APP.hideProgressDialog();
		if (ok) {
			ValviVioHelper.openBook(dispatcher.pendingFilePath,
					dispatcher.pendingChapterId, false);

		} else {
			APP.showToast(APP.getResources().getString(
					R.string.chapter_accept_fail));
		}
		// Runs after openBook has read the pending path and chapter id, and runs on both outcomes,
		// so no pending order survives this callback.
		dispatcher.clearPending();
	}
}
