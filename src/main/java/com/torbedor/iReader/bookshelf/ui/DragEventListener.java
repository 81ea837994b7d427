/*
 * Forwards drag-view events to the shelf. Event 1 is treated as a move and event 2 as an up. Both
 * are dropped unless a drag view exists and is currently shown, and other events are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.MotionEvent;

class DragEventListener implements ShelfCallbacks.DragCallback {

    final ViewGridBookShelf gridShelf;

    DragEventListener(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void onDragEvent(int event, MotionEvent motionEvent, float x, long timestamp) {
        switch (event) {
            case 1:
                // The isShown check keeps events that arrive after the drag view is hidden from
                // reaching the move handler.
                if (gridShelf.dragView != null && gridShelf.dragView.isShown()) {
                    gridShelf.handleExternalDragMove(motionEvent, x, timestamp);
                }
                break;
            case 2:
                // The same guard applies here, so a drag-up is handled only once while the view is
                // visible.
                if (gridShelf.dragView != null && gridShelf.dragView.isShown()) {
                    gridShelf.handleDragUp(motionEvent);
                }
                break;
            default:
                break;

        }
    }
}
