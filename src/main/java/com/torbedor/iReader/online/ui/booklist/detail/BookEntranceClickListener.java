/*
 * Opens the comment detail screen for a row of BookReplenishAdapter. It passes the adapter's
 * title, source page and type, the row's commentId and request code 0x1105.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.torbedor.iReader.Entrance.BookListCommentNav;
import com.torbedor.iReader.app.APP;

class BookEntranceClickListener implements View.OnClickListener {
    final BookReplenishAdapter adapter;
    final AdditionBook bookItem;

    BookEntranceClickListener(BookReplenishAdapter adapter, AdditionBook bookItem) {
        this.adapter = adapter;
        this.bookItem = bookItem;
    }

    @Override
    public void onClick(View v) {
        BookListCommentNav.openCommentDetailForResult(APP.getCurrActivity(), adapter.title, bookItem.commentId, adapter.fromPage, adapter.fromType, 0x1105);
    }
}
