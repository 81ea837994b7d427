/*
 * Handles the refresh callback. Event 2 replays the last recorded drag MotionEvent through the
 * shelf's drag-up handler, which completes a drop that has no fresh up event. Other events, or a
 * missing last event, do nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

// =============================================================
// RefreshCallbackListener — replays the last drag event as a drag-up
// =============================================================
class RefreshCallbackListener implements ShelfCallbacks.RefreshCallback {

    final ViewGridBookShelf gridShelf;

    RefreshCallbackListener(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void onRefreshEvent(int event) {
        switch (event) {
            case 2:
                // The stored event is passed again as it is, with the coordinates it had when it
                // was recorded.
                if (gridShelf.lastDragEvent != null) {
                    gridShelf.handleDragUp(gridShelf.lastDragEvent);
                }
                break;
            default:
                break;
        }
    }
}
