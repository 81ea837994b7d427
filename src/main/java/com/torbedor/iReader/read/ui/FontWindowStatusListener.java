package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When the font window closes, it is let go and the navigation bar hides again.
 */
class FontWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;

    FontWindowStatusListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        fragment.mTipWindow = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
