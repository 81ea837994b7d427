package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowUrlListener;

/**
 * An address the store window hands on opens in a store window over the page.
 */
class BookCityUrlListener implements WindowUrlListener {
    final BookBrowserFragment fragment;

    BookCityUrlListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpenUrl(String url) {
        fragment.showWebWindow(url);
    }
}
