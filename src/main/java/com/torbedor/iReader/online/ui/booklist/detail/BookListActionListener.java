/*
 * Forwards every click on its view to the detail fragment, asking it to start adding a book with
 * fixed arguments.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class BookListActionListener implements View.OnClickListener {

	BookListActionListener(BookListDetailFragment fragment2) {
		this.fragment = fragment2;
	}

	final BookListDetailFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.startAddBook(3, 4359);
	}
}
