/*
 * Bridges the alert dialog footer to a Runnable: only event id 11 runs it, and other ids or a null
 * runnable do nothing.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ConfirmFooterListener implements IDefaultFooterListener {

	final IdeaDialog dialog;
	final Runnable runnable;

	ConfirmFooterListener(IdeaDialog dialog, Runnable runnable) {
		this.dialog = dialog;
		this.runnable = runnable;
	}

	@Override
	public void onEvent(int id, Object v) {
		if (runnable != null && id == 11) {
			runnable.run();
		}

	}

}
