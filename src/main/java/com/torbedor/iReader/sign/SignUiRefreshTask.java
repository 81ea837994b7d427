/*
 * Runnable that tells the controller's listener, reached through the HTTP listener, to refresh the
 * digest. It does nothing when no listener is set.
 */
package com.torbedor.iReader.sign;

class SignUiRefreshTask implements Runnable {
	final SignController.SignHttpListener httpListener;
	
	SignUiRefreshTask(SignController.SignHttpListener e) {
		this.httpListener = e;
	}

	@Override
	public void run() {
		if (httpListener.controller.listener != null) {
			httpListener.controller.listener.refreshDigest();
		}
	}
}
