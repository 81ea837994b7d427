package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When the chapter list closes, the navigation bar hides again.
 */
class ChapListWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;

    ChapListWindowStatusListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        fragment.hideNavigationBarIfNeeded();
    }
}
