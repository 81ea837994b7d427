/*
 * Main-thread step after a page is parsed: passes the page's item count to accumulateLoaded, then
 * clears the loadingPage guard so another page load may start.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

class PageLoadedRunnable implements Runnable {
    final NextPageCallback outer;
    final ArrayList items;

    PageLoadedRunnable(NextPageCallback nextPageCallback, ArrayList items) {
        this.outer = nextPageCallback;
        this.items = items;
    }

    @Override
    public void run() {
        this.outer.outer.fragment.accumulateLoaded(this.items.size());
        this.outer.outer.fragment.loadingPage = false;
    }
}
