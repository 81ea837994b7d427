/*
 * Forwards a click on a book row's add-to-book-list control to the adapter, which logs the click
 * and opens the add-to-book-list dialog for this book.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class AddToBookListClickListener implements View.OnClickListener {
    final BookListInfo adapter;
    final BookItem2 book;

    AddToBookListClickListener(BookListInfo adapter, BookItem2 item) {
        this.adapter = adapter;
        this.book = item;
    }

    @Override
    public void onClick(View v) {
        adapter.addToBookList(book);
    }
}
