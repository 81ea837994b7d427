/*
 * Callback for sendShareResult posts; it takes no action on any event, so the server reply has no
 * effect.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.net.NetCallback;

class ShareNoopResultListener implements NetCallback {
	final ShareHandler handler;

	ShareNoopResultListener(ShareHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(int event, Object data) {
		switch (event) {
		default:
			break;
		}
	}
}
