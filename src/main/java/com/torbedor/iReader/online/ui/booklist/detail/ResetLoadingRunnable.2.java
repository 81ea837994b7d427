package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Releases the load guard without touching the list.
 */
class ResetLoadingRunnable implements Runnable {
    final BookListDetailFragment fragment;

    ResetLoadingRunnable(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void run() {
        this.fragment.needsReload = false;
    }
}
