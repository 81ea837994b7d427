/*
 * Closes the system navigation bar when the idea dialog is cancelled, but only if its host
 * activity is an Activity_BookBrowser_TXT. The parameter shadows the field, hence the this.dialog
 * references.
 */
package com.torbedor.iReader.idea;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class NavBarCancelListener implements DialogInterface.OnCancelListener {

	final IdeaDialog dialog;

	NavBarCancelListener(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.dialog.activity != null && this.dialog.activity instanceof Activity_BookBrowser_TXT) {
			SystemBarUtil.closeNavigationBar(this.dialog.activity);
		}
	}
}
