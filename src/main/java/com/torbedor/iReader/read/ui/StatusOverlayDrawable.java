package com.torbedor.iReader.read.ui;

/**
 * After a render request the page is drawn again with the present layout.
 */
class StatusOverlayDrawable implements Runnable {
    final BookBrowserFragment fragment;

    StatusOverlayDrawable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPage();
    }
}
