/*
 * Moves the edit field's cursor to the start and asks UiUtil to show the soft keyboard for it,
 * once the posted task runs.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.widget.EditText;

import com.torbedor.iReader.tools.UiUtil;

final class ShowKeyboardRunnable implements Runnable {
	final EditText editText;
	final Activity activity;

	ShowKeyboardRunnable(EditText editText, Activity activity) {
		this.editText = editText;
		this.activity = activity;
	}

	@Override
	public void run() {
		editText.setSelection(0);
		UiUtil.requestVirtualKeyboard(activity, editText);
	}
}
