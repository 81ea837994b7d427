package com.torbedor.iReader.read.ui;

/**
 * The add-to-shelf dialog is up: the navigation bar it brought hides again.
 */
class ShelfCursorHelper implements Runnable {
    final BookBrowserFragment fragment;

    ShelfCursorHelper(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideNavigationBarIfNeeded();
    }
}
