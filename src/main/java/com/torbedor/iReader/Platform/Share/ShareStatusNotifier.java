package com.torbedor.iReader.Platform.Share;

/**
 * Run on the UI thread by ShareHandler.cancel; it reports status 8 for the handler's current
 * request when a status callback is set.
 */
class ShareStatusNotifier implements Runnable {
	final ShareHandler handler;

	ShareStatusNotifier(ShareHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (handler.status != null)
			handler.status.onShareStatus(handler.req, 8, "");
	}
}
