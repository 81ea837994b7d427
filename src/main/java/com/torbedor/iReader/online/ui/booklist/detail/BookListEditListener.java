/*
 * Handles a click by logging an edit event tagged with the book-list id, then opening the
 * book-list editor for that id and name.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class BookListEditListener implements View.OnClickListener {

	BookListEditListener(BookListDetailFragment fragment2) {
		this.fragment = fragment2;
	}

	final BookListDetailFragment fragment;

	@Override
	public void onClick(View view) {
		// Does nothing until the list data has loaded with a non-empty name, because the editor is
		// opened with that name.
		if (fragment.bookListData == null || TextUtils.isEmpty(fragment.bookListData.info.name)) {
			return;
		}
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("bklist", fragment.bookListId);
		BEvent.event("bklist_edit", params);
		BookListNav.openBookListEdit(fragment.getActivity(), fragment.bookListId,
				fragment.bookListData.info.name);
	}
}
