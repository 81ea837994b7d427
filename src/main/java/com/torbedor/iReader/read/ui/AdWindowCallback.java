package com.torbedor.iReader.read.ui;

/**
 * The table popup closed: it is let go and the navigation bar hides again.
 */
class AdWindowCallback implements CloudReserveAdapter.Listener {
    final BookBrowserFragment fragment;

    AdWindowCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        fragment.adPopup = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
