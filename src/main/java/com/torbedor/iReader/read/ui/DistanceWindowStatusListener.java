package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When the spacing window closes, it is let go and the navigation bar hides again.
 */
class DistanceWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;

    DistanceWindowStatusListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        fragment.distanceWindow = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
