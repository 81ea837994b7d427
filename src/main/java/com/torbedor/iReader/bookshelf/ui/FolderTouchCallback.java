package com.torbedor.iReader.bookshelf.ui;

import android.view.MotionEvent;

/**
 * Moves of a book dragged inside an open folder (1) reorder it or hand it out of the folder; the
 * finger's release (2) sends the image back to its cell.
 */
class FolderTouchCallback implements ShelfCallbacks.FolderTouchListener {
    final ViewGridFolder folder;

    FolderTouchCallback(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onTouch(int event, MotionEvent motionEvent) {
        if (event == 1) {
            folder.onDragging(motionEvent);
        } else if (event == 2) {
            folder.adjustDragPosition();
        }
    }
}
