package com.torbedor.iReader.read.ui;

/**
 * The delayed check: the auto-scroll tip shows if it is due.
 */
class ClearInputListener implements Runnable {
    final BookBrowserFragment fragment;

    ClearInputListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkAutoScrollTip();
    }
}
