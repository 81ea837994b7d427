/*
 * Switches the dialog to private before sending; submit passes it to the account check as the last
 * callback.
 */
package com.torbedor.iReader.idea;

class ForSelfSendRunnable implements Runnable {

	final IdeaDialog dialog;

	ForSelfSendRunnable(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.forSelf = true;
		dialog.sendAndDismiss();
	}

}
