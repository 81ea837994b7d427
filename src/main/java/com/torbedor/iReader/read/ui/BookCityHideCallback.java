package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowAnimationCallback;

/**
 * The store window over the page finished closing: it is taken away.
 */
class BookCityHideCallback implements WindowAnimationCallback {
    final BookBrowserFragment fragment;

    BookCityHideCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStateChanged(int state) {
        if (fragment.bookCityCommonWindow != null
                && fragment.bookCityCommonWindow.getVisibility() != android.view.View.VISIBLE) {
            fragment.removeWebWindow();
        }
    }
}
