/*
 * Runnable for the day change. It drops the controller's cached sign and digest data, lets the
 * listener redraw, and then asks the controller to request the book digest again.
 */
package com.torbedor.iReader.sign;

class SignNextDayTask implements Runnable {
	final SignController controller;
	
	SignNextDayTask(SignController c){
		this.controller = c;
	}

	@Override
	public void run() {
		SignHelper.logDebug("到第二天了");
		controller.signData = null;
		controller.setDigestData(null);
		if (controller.listener != null) {
			controller.listener.refreshDigest();
		}
		controller.requestBookDigest(true);
	}
}
