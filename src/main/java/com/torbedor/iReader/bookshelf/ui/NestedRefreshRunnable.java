package com.torbedor.iReader.bookshelf.ui;

/**
 * Closes the drag popup on a later message.
 */
class NestedRefreshRunnable implements Runnable {

    final PostDragPreDrawListener outer;

    NestedRefreshRunnable(PostDragPreDrawListener ml) { outer = ml; }

    @Override
    public void run() {
        outer.outer.gridShelf.dismissDragPopup();
    }
}
