/*
 * Second delayed step after a folder is created: smoothly scrolls the grid shelf to position 0 and
 * posts a shelf refresh.
 */
package com.torbedor.iReader.bookshelf.ui;

class ScrollToNewFolderRunnable implements Runnable {
    final CreateFolderDoneRunnable parent;

    ScrollToNewFolderRunnable(CreateFolderDoneRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.owner.fragment.gridShelf.smoothScrollToPosition(0);
        parent.parent.owner.fragment.postRefresh();
    }
}
