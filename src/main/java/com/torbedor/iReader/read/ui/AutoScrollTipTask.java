package com.torbedor.iReader.read.ui;

/**
 * The delayed check: the auto-scroll tip shows if it is due.
 */
class AutoScrollTipTask implements Runnable {
    final BookBrowserFragment fragment;

    AutoScrollTipTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkAutoScrollTip();
    }
}
