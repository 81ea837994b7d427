package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadQuick;

/**
 * When the quick menu closes, the navigation bar hides again.
 */
class QuickMenuStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;
    final WindowReadQuick window;

    QuickMenuStatusListener(BookBrowserFragment fragment, WindowReadQuick window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        fragment.hideNavigationBarIfNeeded();
    }
}
