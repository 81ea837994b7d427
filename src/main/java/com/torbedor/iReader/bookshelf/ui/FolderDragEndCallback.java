package com.torbedor.iReader.bookshelf.ui;

import android.view.MotionEvent;

/**
 * The same drag handling as FolderTouchCallback for a drag view that is not in scroll mode.
 */
class FolderDragEndCallback implements ShelfCallbacks.GestureCallback {
    final ViewGridFolder folder;

    FolderDragEndCallback(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onGestureEvent(int event, MotionEvent motionEvent) {
        if (event == 1) {
            folder.onDragging(motionEvent);
        } else if (event == 2) {
            folder.adjustDragPosition();
        }
    }
}
