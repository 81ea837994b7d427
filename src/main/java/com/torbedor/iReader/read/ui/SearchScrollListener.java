package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.LinkListener;

/**
 * A link from a store window over the page opens in the reader's store window.
 */
class SearchScrollListener implements LinkListener {
    final BookBrowserFragment fragment;

    SearchScrollListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLink(String url) {
        fragment.showWebWindow(url);
    }
}
