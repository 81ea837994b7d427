/*
 * Places the caret at the start of the new-list name field and asks for the soft keyboard for it,
 * once posted after the dialog is shown.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.widget.EditText;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.UiUtil;

final class RequestKeyboardRunnable implements Runnable {
	final EditText inputView;
	final ActivityBase activity;

	RequestKeyboardRunnable(EditText inputView, ActivityBase activity) {
		this.inputView = inputView;
		this.activity = activity;
	}

	@Override()
	public void run() {
		this.inputView.setSelection(0);
		UiUtil.requestVirtualKeyboard(this.activity, this.inputView);
	}
}
