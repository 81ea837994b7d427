package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowCloseListener;

/**
 * The store window over the page closed: it is taken away.
 */
class BookCityCloseListener implements WindowCloseListener {
    final BookBrowserFragment fragment;

    BookCityCloseListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClose() {
        fragment.removeWebWindow();
    }
}
