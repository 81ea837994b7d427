/*
 * Handles a tap on a book-list row: a list already marked selected is opened and the dialog
 * closed, while any other list receives the helper's books through BookListManager, with
 * AddBookCallback handling the result.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.booklist.BookListInfo;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import booklist.BookListManager;

class ItemClickHandler implements AdapterView.OnItemClickListener {
	final Add2BookListDialogHelper helper;

	ItemClickHandler(Add2BookListDialogHelper helper) {
		this.helper = helper;
	}

	@Override()
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The row's context must be an ActivityBase, or the cast throws ClassCastException.
		final AlertDialogController dialogController = ((ActivityBase) view.getContext()).getAlertDialogController();
		// The adapter may be the ListView's footer wrapper; the footer and positions past the data
		// give null and are ignored.
		BookListInfo bookList = (BookListInfo) adapterView.getAdapter().getItem(position);
		if (bookList != null) {
			if (bookList.selected) {
				String bookId = bookList.id;
				BookListNav.openBookList(APP.getCurrActivity(), bookId);
				dialogController.dismiss();
			} else {
				// The list id string must be a decimal integer, or Integer.valueOf throws
				// NumberFormatException before any request is made.
				final int itemId = Integer.valueOf(bookList.id);
				BookListManager.getInstance().addBooks(itemId, this.helper.bookIds, new AddBookCallback(this, dialogController, itemId));
			}
		}
	}
}
