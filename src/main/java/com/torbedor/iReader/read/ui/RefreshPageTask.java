package com.torbedor.iReader.read.ui;

/**
 * After a render request the page is drawn again with the present layout.
 */
class RefreshPageTask implements Runnable {
    final BookBrowserFragment fragment;

    RefreshPageTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPage();
    }
}
