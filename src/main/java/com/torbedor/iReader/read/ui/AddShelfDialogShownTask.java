package com.torbedor.iReader.read.ui;

/**
 * The add-to-shelf dialog is up: the navigation bar it brought hides again.
 */
class AddShelfDialogShownTask implements Runnable {
    final BookBrowserFragment fragment;

    AddShelfDialogShownTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideNavigationBarIfNeeded();
    }
}
