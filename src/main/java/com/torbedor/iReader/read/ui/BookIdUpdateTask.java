package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Stores the book's record after its store id changed.
 */
class BookIdUpdateTask implements Runnable {
    final BookBrowserFragment fragment;

    BookIdUpdateTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.book != null && fragment.book.getBookItem() != null) {
            DBAdapter.getInstance().updateBook(fragment.book.getBookItem());
        }
    }
}
