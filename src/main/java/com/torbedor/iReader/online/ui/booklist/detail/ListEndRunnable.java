/*
 * Main-thread step when a page comes back empty: clears hasMore, rebinds the list and then
 * releases the loadingPage guard.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class ListEndRunnable implements Runnable {
    final NextPageCallback outer;

    ListEndRunnable(NextPageCallback nextPageCallback) {
        this.outer = nextPageCallback;
    }

    @Override
    public void run() {
        this.outer.outer.fragment.hasMore = false;
        this.outer.outer.fragment.bindBookList();
        this.outer.outer.fragment.loadingPage = false;
    }
}
