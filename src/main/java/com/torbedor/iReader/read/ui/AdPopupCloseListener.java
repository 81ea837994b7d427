package com.torbedor.iReader.read.ui;

/**
 * The ad popup closed: it is let go and the navigation bar hides again.
 */
class AdPopupCloseListener implements AdPopup.Listener {
    final BookBrowserFragment fragment;

    AdPopupCloseListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        fragment.adPopup = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
