package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches on the page to the reader's gesture detector.
 */
class FetchCallback implements View.OnTouchListener {
    final BookBrowserFragment fragment;

    FetchCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.mGestureDetector != null && fragment.mGestureDetector.onTouchEvent(event);
    }
}
