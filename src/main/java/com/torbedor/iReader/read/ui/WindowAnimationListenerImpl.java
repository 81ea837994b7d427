package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowAnimationListener;

/**
 * The store window shows once its opening animation has started.
 */
class WindowAnimationListenerImpl implements WindowAnimationListener {
    final BookBrowserFragment fragment;

    WindowAnimationListenerImpl(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStateChanged(int state) {
        if (fragment.bookCityCommonWindow != null) {
            fragment.bookCityCommonWindow.setVisibility(android.view.View.VISIBLE);
        }
    }
}
