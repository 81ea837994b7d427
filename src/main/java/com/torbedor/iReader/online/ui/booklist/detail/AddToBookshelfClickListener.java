/*
 * Handles a click on a book row's add-to-bookshelf control. The adapter's shelf request runs only
 * when the book reports it can be added; otherwise the click does nothing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class AddToBookshelfClickListener implements View.OnClickListener {
    final BookListInfo adapter;
    final BookItem2 book;

    AddToBookshelfClickListener(BookListInfo adapter, BookItem2 item) {
        this.adapter = adapter;
        this.book = item;
    }

    @Override
    public void onClick(View v) {
        // 可以加入书架
        if (book.canAddToShelf()) {
            adapter.addToBookshelf(book);
        }
    }
}
