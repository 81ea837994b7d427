/*
 * When the book-city window reports that it closed, this detaches the listener from the window,
 * drops the fragment's reference to it and refreshes the shelf.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowListener;

class BookCityWindowCloseListener implements BookCityWindowListener {
    final BookShelfFragment fragment;

    BookCityWindowCloseListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBookCityClosed() {
        if (fragment.cityWindow != null) {
            // The listener is unhooked before the reference is cleared; refreshShelf still runs
            // when the window field was already null.
            fragment.cityWindow.setCloseListener(null);
            fragment.cityWindow = null;
        }
        fragment.refreshShelf();
    }
}
