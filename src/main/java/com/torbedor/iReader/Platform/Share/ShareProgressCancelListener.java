package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.CacheHttpChannel;

/**
 * Cancelling the share progress dialog cancels the pending image download; the object passed to
 * onCancel is ignored.
 */
class ShareProgressCancelListener implements APP.ProgressCancelListener {
	final Share share;
	final CacheHttpChannel downloader;

	ShareProgressCancelListener(Share share, CacheHttpChannel downloader) {
		this.share = share;
		this.downloader = downloader;
	}

	@Override
	public void onCancel(Object paramObject) {
		downloader.cancel();
	}
}
