package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches on the page to the reader's gesture detector.
 */
class PageTouchListener implements View.OnTouchListener {
    final BookBrowserFragment fragment;

    PageTouchListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.mGestureDetector != null && fragment.mGestureDetector.onTouchEvent(event);
    }
}
