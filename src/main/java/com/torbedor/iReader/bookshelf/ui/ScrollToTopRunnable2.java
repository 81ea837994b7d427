package com.torbedor.iReader.bookshelf.ui;

/**
 * Scrolls the grid to the first row, where the new folder sits, and refreshes the shelf.
 */
class ScrollToTopRunnable2 implements Runnable {
    final CreateFolderDoneRunnable parent;

    ScrollToTopRunnable2(CreateFolderDoneRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.owner.fragment.gridShelf.smoothScrollToPosition(0);
        parent.parent.owner.fragment.postRefresh();
    }
}
