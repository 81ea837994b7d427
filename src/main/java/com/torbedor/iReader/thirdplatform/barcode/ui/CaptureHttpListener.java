/*
 * Receives HTTP events for a scanned code and routes them back to the capture activity. A received
 * response is handed to the activity's parser as a string, and a failed parse shows an error
 * toast. A network error hides the progress dialog, resumes the preview and shows a network tip.
 * All other message types are ignored.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class CaptureHttpListener implements HttpEventListener {

	final CaptureActivity activity;

	CaptureHttpListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHttpEvent(HttpTask task, int msgType, Object obj) {
		switch (msgType) {
		case 5: // response received
			APP.hideProgressDialog();
			// The response payload is assumed to be a String; this cast is the only conversion
			// applied.
			String sc = (String) obj;
			boolean isOK = activity.parseQrResponse(sc);
			if (!isOK) {
				APP.showToast(APP.getString(R.string.barcode_get_error));
			}
			break;
		case 0: // network error
			APP.hideProgressDialog();
			// Only this branch resumes the preview here; the success branch leaves that to the
			// parse result handling.
			activity.restartPreview();
			APP.showToast(APP.getString(R.string.tip_net_error));
			break;
		default:
			break;
		}
	}
}
