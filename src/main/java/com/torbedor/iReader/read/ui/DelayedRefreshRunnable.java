package com.torbedor.iReader.read.ui;

/**
 * Draws the reading page again once it runs.
 */
class DelayedRefreshRunnable implements Runnable {
    final BookBrowserFragment fragment;

    DelayedRefreshRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPage();
    }
}
