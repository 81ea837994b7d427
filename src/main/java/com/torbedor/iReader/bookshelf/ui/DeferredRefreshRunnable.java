package com.torbedor.iReader.bookshelf.ui;

/**
 * Closes the drag popup on a later message.
 */
class DeferredRefreshRunnable implements Runnable {

    final ViewGridBookShelf gridShelf;

    DeferredRefreshRunnable(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void run() {
        gridShelf.dismissDragPopup();
    }
}
