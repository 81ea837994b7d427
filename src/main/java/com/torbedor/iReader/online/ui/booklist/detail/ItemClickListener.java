/*
 * Hands its book to the page's openBookDetail when the row is tapped.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final BookListInfo outerPage;
    final BookItem2 bookItem;
    final int position;

    ItemClickListener(BookListInfo outerPage, BookItem2 bookItem, int position) {
        this.outerPage = outerPage;
        this.bookItem = bookItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        outerPage.openBookDetail(bookItem);
    }
}
