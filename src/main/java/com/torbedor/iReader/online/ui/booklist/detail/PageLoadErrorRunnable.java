package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Shows the footer's error after a failed page load and releases the in-flight guard.
 */
class PageLoadErrorRunnable implements Runnable {
    final NextPageCallback outer;

    PageLoadErrorRunnable(NextPageCallback nextPageCallback) {
        this.outer = nextPageCallback;
    }

    @Override
    public void run() {
        this.outer.outer.fragment.listView.showError();
        this.outer.outer.fragment.loadingPage = false;
    }
}
