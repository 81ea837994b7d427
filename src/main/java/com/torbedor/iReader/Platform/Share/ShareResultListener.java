/*
 * Handles the server reply to reportShareToServer: event 0 resets the handler again, and every
 * other event is ignored.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.net.NetCallback;

class ShareResultListener implements NetCallback {
	final ShareHandler handler;

	ShareResultListener(ShareHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(int event, Object data) {
		switch (event) {
		case 0:
			handler.reset();
			break;
		}
	}
}
