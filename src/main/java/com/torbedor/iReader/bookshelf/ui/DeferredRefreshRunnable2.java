package com.torbedor.iReader.bookshelf.ui;

/**
 * Closes the drag popup on the app handler.
 */
class DeferredRefreshRunnable2 implements Runnable {

    final ItemActionListener outer;

    DeferredRefreshRunnable2(ItemActionListener ml) { outer = ml; }

    @Override
    public void run() {
        outer.gridShelf.dismissDragPopup();
    }
}
