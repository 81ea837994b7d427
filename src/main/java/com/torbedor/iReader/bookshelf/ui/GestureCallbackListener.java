/*
 * Maps gesture callbacks onto the shelf's drag handling. Event 1 moves the drag and event 2 ends
 * it, and other codes are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.MotionEvent;

// =============================================================
// GestureCallbackListener — routes move/up to drag handlers
// =============================================================
class GestureCallbackListener implements ShelfCallbacks.GestureCallback {

    final ViewGridBookShelf gridShelf;

    GestureCallbackListener(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void onGestureEvent(int event, MotionEvent motionEvent) {
        switch (event) {
            case 1:
                // Unlike DragEventListener, no isShown check is made here, so the shelf handler
                // gets every move.
                gridShelf.handleDragMove(motionEvent);
                break;
            case 2:
                // endDrag takes no event, because ending does not depend on where the finger was
                // lifted.
                gridShelf.endDrag();
                break;
            default:
                break;
        }
    }
}
