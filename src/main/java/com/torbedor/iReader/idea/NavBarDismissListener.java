/*
 * Closes the system navigation bar on every dismissal when the host is an
 * Activity_BookBrowser_TXT. Android dismisses a dialog after cancelling it, so a cancel triggers
 * both this listener and NavBarCancelListener.
 */
package com.torbedor.iReader.idea;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class NavBarDismissListener implements DialogInterface.OnDismissListener {

	final IdeaDialog dialog;

	NavBarDismissListener(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.dialog.activity != null && this.dialog.activity instanceof Activity_BookBrowser_TXT) {
			SystemBarUtil.closeNavigationBar(this.dialog.activity);
		}
	}
}
