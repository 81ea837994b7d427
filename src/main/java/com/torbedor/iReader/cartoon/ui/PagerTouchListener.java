/*
 * Locks the page controller when the last finger or another finger lifts, or when the gesture is
 * cancelled. It unlocks the controller when another finger touches down.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {
    final ActivityCartoon activity;

    PagerTouchListener(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                activity.pageController.setLocked(true);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activity.pageController.setLocked(false);
                break;

        }

        // Returning false never consumes the touch, so the view's own touch handling still runs
        // afterwards.
        return false;
    }
}
