/*
 * Reports a fetched batch's size to the detail screen's load state, then clears loadingPage so
 * another page request can start.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

class AddItemsTask implements Runnable {

    final LoadMorePageCallback outer;
    final ArrayList items;

    AddItemsTask(LoadMorePageCallback outer, ArrayList allItems) {
        this.outer = outer;
        this.items = allItems;
    }

    @Override
    public void run() {
        this.outer.outer.detail.updateLoadState(this.items.size());
        this.outer.outer.detail.loadingPage = false;
    }
}
