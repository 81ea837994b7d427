/*
 * Stops ancestor views from intercepting a gesture that starts on this view, by disallowing
 * interception on ACTION_DOWN and allowing it again on ACTION_UP. Returning false leaves each
 * event to the view's own handling.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.MotionEvent;
import android.view.View;

class ParentTouchListener implements View.OnTouchListener {
    final BookListInfo outerPage;

    ParentTouchListener(BookListInfo outerPage) {
        this.outerPage = outerPage;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
