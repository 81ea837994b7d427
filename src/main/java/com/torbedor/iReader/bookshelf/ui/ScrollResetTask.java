/*
 * Main-thread end of the folder-open chain: it scrolls the shelf grid to the top and clears
 * isFolderClicked, reaching the fragment through CompletionCallback, ProcessingTask and
 * FolderItemClickListener.
 */
package com.torbedor.iReader.bookshelf.ui;

/**
 * 滚动重置任务
 */
class ScrollResetTask implements Runnable {

    final CompletionCallback parent;

    ScrollResetTask(CompletionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.fragment.gridShelf.smoothScrollToPosition(0);
        parent.parent.parent.fragment.isFolderClicked = false;
    }
}
