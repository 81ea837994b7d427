/*
 * Receives the result of ShareDialog2's picture download and stores the cached path in the dialog
 * once the file exists. Event 0 shows a failure toast, and other events are ignored.
 */
package com.torbedor.iReader.Platform.Share;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ShareImageDownloadListener implements HttpEventListener {
	final ShareDialog2 dialog;
	final String path;

	ShareImageDownloadListener(ShareDialog2 share, String path) {
		this.dialog = share;
		this.path = path;
	}

	@Override
	public void onHttpEvent(HttpTask httptask, int event, Object data) {
		if (event == 7) {
			APP.hideProgressDialog();
			// imagePath stays unset if the file is missing, so the dialog keeps refusing to share.
			if (!FILE.isExist(path)) {
				APP.showToast(R.string.share_fail);
			} else {
				dialog.imagePath = path;
			}
		} else if (event == 0) {
			APP.hideProgressDialog();
			APP.showToast(R.string.share_fail);
		}
	}
}
