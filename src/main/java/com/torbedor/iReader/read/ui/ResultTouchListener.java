package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the page after an activity result: they go to the gesture detector, as when the
 * reader first opened.
 */
class ResultTouchListener implements View.OnTouchListener {
    final BookBrowserFragment fragment;

    ResultTouchListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.mGestureDetector != null && fragment.mGestureDetector.onTouchEvent(event);
    }
}
