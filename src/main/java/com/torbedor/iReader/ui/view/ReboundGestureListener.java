/*
 * Reports a scroll gesture as handled only when its vertical distance exceeds its horizontal one,
 * so equal distances count as not handled. ReboundScrollView uses that result to intercept mostly
 * vertical drags.
 */
package com.torbedor.iReader.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ReboundGestureListener extends GestureDetector.SimpleOnGestureListener{
    final ReboundScrollView reboundView;


    ReboundGestureListener(ReboundScrollView reboundView){
        this.reboundView = reboundView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
         return Math.abs(distanceX) < Math.abs(distanceY);
    }
}
