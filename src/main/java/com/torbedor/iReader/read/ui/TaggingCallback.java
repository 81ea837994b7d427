package com.torbedor.iReader.read.ui;

/**
 * A page popup closed: it is let go and the navigation bar hides again.
 */
class TaggingCallback implements GestureHandler.Callback {
    final BookBrowserFragment fragment;

    TaggingCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        fragment.gestureHandler = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
