/*
 * Starts the page's removal confirmation for its book. The index is looked up in the page's items
 * when tapped rather than fixed at bind time, and is -1 if the item is gone.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class BookRemoveClickListener implements View.OnClickListener {
    final BookListInfo outerPage;
    final BookItem2 bookItem;

    BookRemoveClickListener(BookListInfo outerPage, BookItem2 bookItem) {
        this.outerPage = outerPage;
        this.bookItem = bookItem;
    }

    @Override
    public void onClick(View view) {
        outerPage.confirmRemoveBook(bookItem, outerPage.items.indexOf(bookItem));
    }
}
