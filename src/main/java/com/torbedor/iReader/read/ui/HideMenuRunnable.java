package com.torbedor.iReader.read.ui;

/**
 * Closes the reading menu that postHideMenu asked to hide, and lets the next hide be posted.
 */
class HideMenuRunnable implements Runnable {
    final BookBrowserFragment fragment;

    HideMenuRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.isRefreshPending = false;
        fragment.hideMenuBar();
    }
}
