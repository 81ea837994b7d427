/*
 * Forwards every touch on the list to its gesture detector, and the detector's result decides
 * whether the event is consumed.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
    final FileLocalListView listView;

    ListTouchListener(FileLocalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return this.listView.gestureDetector.onTouchEvent(event);
    }
}
