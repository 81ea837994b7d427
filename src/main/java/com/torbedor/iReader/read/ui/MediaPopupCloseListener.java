package com.torbedor.iReader.read.ui;

/**
 * A page popup closed: it is let go and the navigation bar hides again.
 */
class MediaPopupCloseListener implements MediaPopup.Callback {
    final BookBrowserFragment fragment;

    MediaPopupCloseListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        fragment.gestureHandler = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
