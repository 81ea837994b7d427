package com.torbedor.iReader.bookshelf.ui;

/**
 * Closes the drag popup on a later message of the shelf's queue.
 */
class ShelfRefreshRunnable2 implements Runnable {

    final MenuActionListener owner;

    ShelfRefreshRunnable2(MenuActionListener ml) { owner = ml; }

    @Override
    public void run() {
        owner.gridShelf.dismissDragPopup();
    }
}
