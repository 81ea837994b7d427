package com.torbedor.iReader.bookshelf.ui;

/**
 * While a book is dragged near the bottom or the top of an open folder, the folder scrolls that
 * way; reordering waits until the finger leaves the edge.
 */
class FolderDragCheckRunnable implements Runnable {
    final ViewGridFolder folder;

    FolderDragCheckRunnable(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        if (folder.dragView == null || !folder.dragView.isShown()) {
            folder.dragEnabled = false;
            return;
        }
        if (folder.downY > folder.getHeight() - BookImageView.coverHeight / 2) {
            folder.dragEnabled = true;
            folder.smoothScrollBy(AbsViewGridBookShelf.PADDING_PX, 10);
            folder.postDelayed(this, 10L);
        } else if (folder.downY < folder.dragOffsetY && folder.getFirstVisiblePosition() > 0) {
            folder.dragEnabled = true;
            folder.smoothScrollBy(-AbsViewGridBookShelf.PADDING_PX, 10);
            folder.postDelayed(this, 10L);
        } else {
            folder.dragEnabled = false;
        }
    }
}
