package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When a brightness window closes, it is let go and the navigation bar hides again.
 */
class BrightNewWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;

    BrightNewWindowStatusListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        fragment.windowReadBNew = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
