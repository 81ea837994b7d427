package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.TitleListener;

/**
 * The store window's page title is kept for the window.
 */
class BookCityTitleListener implements TitleListener {
    final BookBrowserFragment fragment;

    BookCityTitleListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitle(String title) {
        fragment.mPendingTitle = title;
    }
}
