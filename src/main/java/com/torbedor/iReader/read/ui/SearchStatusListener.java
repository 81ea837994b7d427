package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadSearch;

/**
 * When the search window closes, its hits leave the page and the navigation bar hides again.
 */
class SearchStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;
    final WindowReadSearch window;

    SearchStatusListener(BookBrowserFragment fragment, WindowReadSearch window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        fragment.mSearcher.exit();
        fragment.refreshPage();
        fragment.hideNavigationBarIfNeeded();
    }
}
