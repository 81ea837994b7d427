package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.MotionEvent;

/** Touches outside a book city window's content; returning true consumes the event. */
public interface WindowTouchListener {
    boolean onOutsideTouch(MotionEvent event);
}
