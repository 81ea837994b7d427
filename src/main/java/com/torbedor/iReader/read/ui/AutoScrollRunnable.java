package com.torbedor.iReader.read.ui;

/**
 * After auto reading stops the page is drawn again without the scroll line.
 */
class AutoScrollRunnable implements Runnable {
    final BookBrowserFragment fragment;

    AutoScrollRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPage();
    }
}
