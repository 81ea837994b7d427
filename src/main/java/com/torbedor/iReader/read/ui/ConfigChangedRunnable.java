package com.torbedor.iReader.read.ui;

/**
 * After a configuration change the page is drawn again for the new size.
 */
class ConfigChangedRunnable implements Runnable {
    final BookBrowserFragment fragment;

    ConfigChangedRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPage();
        fragment.hideNavigationBarIfNeeded();
    }
}
