package com.torbedor.iReader.read.ui;

/**
 * Back closed the menu in immersive mode: the navigation bar hides again once it has gone.
 */
class BackKeyTask implements Runnable {
    final BookBrowserFragment fragment;

    BackKeyTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideNavigationBarIfNeeded();
    }
}
