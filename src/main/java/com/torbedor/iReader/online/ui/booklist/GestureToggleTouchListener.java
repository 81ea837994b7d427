/*
 * Turns off the creator's gesture handling while a finger is down on the view and turns it back on
 * when the finger lifts.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.MotionEvent;
import android.view.View;

class GestureToggleTouchListener
        implements View.OnTouchListener {
    final ActivityBookListCreater creater;

    GestureToggleTouchListener(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 0 is ACTION_DOWN, 1 is ACTION_UP
        switch (event.getAction()) {
            case 0:
                this.creater.setGuestureEnable(false);
                break;
            case 1:
                this.creater.setGuestureEnable(true);
                break;
            default:
                break;
        }
        // Returning false never consumes the event, so the view still gets its own touch handling.
        return false;
    }
}
