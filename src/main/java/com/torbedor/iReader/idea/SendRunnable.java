/*
 * Sends with the dialog's current private/public choice and dismisses; submit passes it as the
 * first account-check callback.
 */
package com.torbedor.iReader.idea;

class SendRunnable implements Runnable {

	final IdeaDialog dialog;

	SendRunnable(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.sendAndDismiss();
	}
}
