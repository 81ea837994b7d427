/*
 * Handles the footer buttons of the new-list dialog: it hides the keyboard, checks the typed name
 * and asks BookListManager to create a list containing the given books, with CreateResultCallback
 * reporting the outcome.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.text.TextUtils;
import android.widget.EditText;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.booklist.BookListCallback;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import booklist.BookListManager;

final class CreateDialogListener implements IDefaultFooterListener {
	final ActivityBase activity;
	final EditText inputView;
	final boolean[] creating;
	final String[] bookIds;
	final AlertDialogController dialogController;

	final BookListCallback callback;

	CreateDialogListener(ActivityBase activity, EditText inputView, boolean[] creating,
			String[] bookIds, AlertDialogController dialogController, BookListCallback callback) {
		this.activity = activity;
		this.inputView = inputView;
		this.creating = creating;
		this.bookIds = bookIds;
		this.dialogController = dialogController;
		this.callback = callback;

	}

	@Override
	public void onEvent(int id, Object v) {
		// The keyboard is hidden for every event id before the id is checked.
		UiUtil.hideVirtualKeyboard(this.activity, this.inputView);
		// Event id 1 does nothing beyond hiding the keyboard; only id 11 starts a create.
		if (id == 1) {
		} else if (id == 11) {
			// The name is trimmed, so input of only spaces counts as empty and shows the
			// input-null toast with the dialog still open.
			String name = this.inputView.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				APP.showToast(R.string.book_list_general__input_null);
			} else if (!this.creating[0]) {
				this.creating[0] = true;
				BookListManager.getInstance().createBookList(1, name, "", this.bookIds, new CreateResultCallback(this));
			}
		}

	}
}
