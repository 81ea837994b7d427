/*
 * Runnable that dismisses the shelf's drag popup when it is posted to a message queue.
 */
package com.torbedor.iReader.bookshelf.ui;

class DismissDragPopupRunnable implements Runnable {

    final ViewGridBookShelf gridShelf;

    DismissDragPopupRunnable(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void run() {
        gridShelf.dismissDragPopup();
    }
}
