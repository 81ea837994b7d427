/*
 * Asks the book list page to confirm removal of its book. The position comes from indexOf at click
 * time, so it is -1 if the item has already left the list.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class BookRemoveAltClickListener implements View.OnClickListener {
    final BookListInfo outerPage;
    final BookItem2 bookItem;

    BookRemoveAltClickListener(BookListInfo outerPage, BookItem2 bookItem) {
        this.outerPage = outerPage;
        this.bookItem = bookItem;
    }

    @Override
    public void onClick(View v) {
        outerPage.confirmRemoveBook(bookItem, outerPage.items.indexOf(bookItem));
    }
}
