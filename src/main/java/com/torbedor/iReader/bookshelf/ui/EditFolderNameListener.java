/*
 * Handles the folder-name dialog's buttons. It hides the keyboard on every event, ignores who 1,
 * and forwards other events to the callback together with the entered name.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class EditFolderNameListener implements IDefaultFooterListener {
	final Activity activity;
	final EditText editText;
	final IDefaultFooterListener callback;

	EditFolderNameListener(Activity activity, EditText editText, IDefaultFooterListener listener) {
		this.activity = activity;
		this.editText = editText;
		this.callback = listener;
	}

	@Override
	public void onEvent(int who, Object msg) {
		UiUtil.hideVirtualKeyboard(activity, editText);
		if (who != 1) {
			String nameString = null;
			// For who 11 the trimmed text is required: blank input shows a toast and returns
			// without calling back. Other codes pass a null name.
			if (who == 11) {
				nameString = editText.getText().toString().trim();
				if (TextUtils.isEmpty(nameString)) {
					APP.showToast(APP.getString(R.string.bksh_folder_name_cant_null));
					return;
				}
			}
			if (callback != null) {
				callback.onEvent(who, nameString);
			}
		}
	}
}
