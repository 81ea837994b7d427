/*
 * Runnable that only asks the given SignController to show its popup, so the call can be handed to
 * code that runs Runnables.
 */
package com.torbedor.iReader.sign;

class SignRefreshTask implements Runnable{
	final SignController controller;
	
	SignRefreshTask(SignController c){
		this.controller = c;
	}

	@Override
	public void run() {
		controller.showPopup();
	}
}
