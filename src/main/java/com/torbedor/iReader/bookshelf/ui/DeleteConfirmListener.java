/*
 * Wraps a delete dialog's footer listener: events with who 1 are swallowed, and any other event is
 * forwarded with the checkbox's checked state in place of the original message.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.widget.CheckBox;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DeleteConfirmListener implements IDefaultFooterListener {
	final IDefaultFooterListener callback;
	final CheckBox checkBox;

	DeleteConfirmListener(IDefaultFooterListener callback, CheckBox checkBox) {
		this.callback = callback;
		this.checkBox = checkBox;
	}

	@Override
	public void onEvent(int who, Object msg) {
		if (who != 1) {
			if (callback != null) {
				callback.onEvent(who, checkBox.isChecked());
			}
		}
	}
}
