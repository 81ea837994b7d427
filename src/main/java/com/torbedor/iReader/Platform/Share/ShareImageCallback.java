/*
 * Waits for a share image download and then restarts the share with the local file. On event 7 it
 * hides the progress dialog and either shares with the downloaded file or shows a failure toast
 * when the file is missing. On event 0 it shows the toast and, for a WebShareStatus, reports
 * status 2. Other events are ignored.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ShareImageCallback implements HttpEventListener {
	final Share share;
	final String localPath;
	final MessageReqImage imageReq;
	final Activity activity;
	final IShareStatus status;

	ShareImageCallback(Share share, String path, MessageReqImage req,
			Activity activity, IShareStatus status) {
		this.share = share;
		this.localPath = path;
		this.imageReq = req;
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void onHttpEvent(HttpTask httptask, int event, Object data) {
		if (event == 7) {
			APP.hideProgressDialog();
			if (!FILE.isExist(localPath)) {
				APP.showToast(R.string.share_fail);
			} else {
				imageReq.mImageURL = localPath;
				// The request now points at the local file, so onShare can proceed without another
				// download.
				share.onShare(activity, imageReq.mEnum, imageReq, status);// 完全下载再分享
			}
		} else if (event == 0) {
			APP.hideProgressDialog();
			APP.showToast(R.string.share_fail);
			if (status instanceof com.torbedor.iReader.Platform.Share.WebShareStatus)
				((WebShareStatus) status).notifyShareStatus(2);
		}
	}
}
