/*
 * Runnable that releases the shelf's drag view, if one is set, and clears the reference so later
 * null checks treat the drag as over.
 */
package com.torbedor.iReader.bookshelf.ui;

/**
 * Releases the drag view and clears the reference.
 */
class ReleaseDragViewRunnable implements Runnable {

    final ViewGridBookShelf gridShelf;

    ReleaseDragViewRunnable(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void run() {
        // The null check means that a second run, or a run after DragFinishListener has already
        // cleared the view, does nothing.
        if (gridShelf.dragView != null) {
            gridShelf.dragView.release();
            gridShelf.dragView = null;
        }
    }
}
