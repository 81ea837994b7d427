/*
 * Closes the idea dialog when run; onCloseRequested passes it as the discard action.
 */
package com.torbedor.iReader.idea;

class DismissRunnable implements Runnable {

	final IdeaDialog dialog;

	DismissRunnable(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}

}
