/*
 * When the notification reports failure, it hides the app progress dialog and shows the
 * pack-accept failure toast. On success it does nothing.
 */
package reader.notes;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import app.task.Observer2;
import app.task.Subject;

/**
 * 包接收的回调监听器。
 */
class PackAcceptCallback implements Observer2 {
	final ChapListPanel host;

	PackAcceptCallback(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public void onNotify(Subject subject, boolean success, Object data) {
		if (!success) {
			APP.hideProgressDialog();
			APP.showToast(APP.getString(R.string.pack_accept_fail));
		}
	}
}
