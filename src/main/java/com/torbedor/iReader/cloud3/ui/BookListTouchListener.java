/*
 * Forwards every touch on the list view to its gesture detector and returns true, so the touched
 * view's own onTouchEvent is not called.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.MotionEvent;
import android.view.View;

class BookListTouchListener implements View.OnTouchListener {
    final CloudBookListView listView;

    BookListTouchListener(CloudBookListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        listView.gestureDetector.onTouchEvent(event);
        return true;
    }
}
