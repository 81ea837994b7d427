package com.torbedor.iReader.bookshelf.ui;

/**
 * Sort finish task - executed on UI thread after sorting complete
 */
class SortFinishTask implements Runnable {

    final ShelfSortTask parent;

    SortFinishTask(ShelfSortTask parent) {
        this.parent = parent;
    }

    /**
     * isSorting is cleared last, only after the adapter has been refreshed and the dialog
     * dismissed.
     */
    @Override
    public void run() {
        parent.fragment.refreshAdapter();
        parent.fragment.progressHelper.dismissDialog();
        parent.fragment.gridShelf.smoothScrollToPosition(0);
        parent.fragment.isSorting = false;
    }
}
