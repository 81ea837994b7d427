/*
 * Sends every touch on the list to the view's gesture detector and reports whether it consumed the
 * event.
 */
package com.torbedor.iReader.local.ui;

import android.view.MotionEvent;
import android.view.View;

class LocalListTouchListener implements View.OnTouchListener
{
    final LocalListView view;
    LocalListTouchListener(LocalListView view)
    {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // gestureDetector is created in setListener, which is also where this listener is
        // installed.
        return view.gestureDetector.onTouchEvent(event);
    }
}
