package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.LinkListener;

/**
 * A link from a store window over the page opens in the reader's store window.
 */
class BookCityWindowLinkListener implements LinkListener {
    final BookBrowserFragment fragment;

    BookCityWindowLinkListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLink(String url) {
        fragment.showWebWindow(url);
    }
}
