package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When the page-turn window closes, the navigation bar hides again.
 */
class ReadTypeWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;

    ReadTypeWindowStatusListener(BookBrowserFragment fragment) {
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
