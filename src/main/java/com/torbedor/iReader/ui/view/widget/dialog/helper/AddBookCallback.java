/*
 * Receives the result of adding books to an existing list and forwards it to the main thread,
 * where AddBookSuccessRunnable or AddBookErrorRunnable dismisses the dialog, shows a toast and
 * notifies the helper's callback.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.os.Handler;

import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import booklist.BookListManager;

class AddBookCallback implements BookListManager.AddBooksCallback {
	final ItemClickHandler outer;
	final AlertDialogController dialogController;
	final int itemId;

	AddBookCallback(ItemClickHandler outer, AlertDialogController dialogController, int itemId) {
		this.outer =outer;
		this.dialogController = dialogController;
		this.itemId = itemId;
	}

	@Override
	public void onAddBookSuccess() {
		// A new Handler on the helper context's main looper moves the result onto the UI thread,
		// whichever thread BookListManager calls back on.
		new Handler(this.outer.helper.context.getMainLooper()).post(new AddBookSuccessRunnable(this));
	}

	@Override
	public void onAddBookError(int errorCode, String errorMessage) {
		new Handler(this.outer.helper.context.getMainLooper()).post(new AddBookErrorRunnable(this,errorCode, errorMessage));

	}
}
