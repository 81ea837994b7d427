/*
 * Keeps the parent from intercepting a gesture that starts on this view, then lets it intercept
 * again once the finger lifts.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.MotionEvent;
import android.view.View;

class DisallowInterceptTouchListener implements View.OnTouchListener {
    final ActivityDetailEdit edit;
    
    DisallowInterceptTouchListener(ActivityDetailEdit edit) {
        this.edit = edit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            v.getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_UP:
            v.getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        // Returning false leaves the event to the view's own handling, so its normal touch
        // behaviour still runs.
        return false;
    }
}
