package com.torbedor.iReader.read.ui;

/**
 * The quick menu is up: the navigation bar hides again.
 */
class FooterClickListener2 implements Runnable {
    final BookBrowserFragment fragment;

    FooterClickListener2(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideNavigationBarIfNeeded();
    }
}
