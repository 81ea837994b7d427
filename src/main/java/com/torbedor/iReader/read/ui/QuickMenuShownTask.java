package com.torbedor.iReader.read.ui;

/**
 * The quick menu is up: the navigation bar hides again.
 */
class QuickMenuShownTask implements Runnable {
    final BookBrowserFragment fragment;

    QuickMenuShownTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideNavigationBarIfNeeded();
    }
}
