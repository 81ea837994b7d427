/*
 * Handles the answer to CaptureActivity's open-link dialog: only a confirmed button event with a
 * URL tries the browser, and every other outcome, including a browser that fails to open it,
 * restarts scanning.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DialogEventListener implements ListenerDialogEvent, IDefaultFooterListener{

	final CaptureActivity activity;
	
	DialogEventListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int which, Object msg, Object extObj, int position) {
		// Only which 1 is a button event, and there msg must be a Boolean that is true for
		// confirm.
		if (which == 1) {
			boolean isDown = (Boolean) msg;
			if (isDown) {
				if (extObj != null) {
					if (!APP.openURLByBrowser((String) extObj)) {
						APP.showToast(APP.getString(R.string.barcode_no_browser_open));
						activity.restartPreview();
					}
				} else {
					activity.restartPreview();
				}
			} else {
				activity.restartPreview();
			}
		} else {
			activity.restartPreview();
		}
	}

	/** A footer's answer (11 is the ok button) as a button event carrying whether it confirmed. */
	@Override
	public void onEvent(int which, Object v) {
		onEvent(1, which == 11, v, 0);
	}
}
