package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.TitleListener;

/**
 * The store window's page title is kept for the window.
 */
class SearchReconnectListener implements TitleListener {
    final BookBrowserFragment fragment;

    SearchReconnectListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitle(String title) {
        fragment.mPendingTitle = title;
    }
}
