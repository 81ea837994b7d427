package com.torbedor.iReader.bookshelf.ui;

/**
 * Runs a little after a folder drag began: any pending scroll check is dropped, so the book can
 * be reordered.
 */
class FolderLayoutRunnable implements Runnable {
    final ViewGridFolder folder;

    FolderLayoutRunnable(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        folder.cancelDragCheck();
    }
}
