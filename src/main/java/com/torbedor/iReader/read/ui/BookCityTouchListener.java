package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowTouchListener;

/**
 * A touch outside the store window closes it.
 */
class BookCityTouchListener implements WindowTouchListener {
    final BookBrowserFragment fragment;

    BookCityTouchListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onOutsideTouch(MotionEvent event) {
        fragment.removeWebWindow();
        return true;
    }
}
