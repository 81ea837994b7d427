/*
 * Runs after a folder tap to return the shelf to ShelfMode.Normal, passing a CompletionCallback
 * whose dismiss step later scrolls to the top and clears isFolderClicked.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.ui.BookShelfFragment.ShelfMode;

/**
 * 处理任务
 */
class ProcessingTask implements Runnable {

    final FolderItemClickListener parent;

    ProcessingTask(FolderItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.setShelfMode(ShelfMode.Normal, null,
                new CompletionCallback(this));
    }
}
