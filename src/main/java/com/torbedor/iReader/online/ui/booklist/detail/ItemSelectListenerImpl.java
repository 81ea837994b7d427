package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

/**
 * Adds the page size to the loaded total and releases the in-flight guard.
 */
class ItemSelectListenerImpl implements Runnable {
    final PauseScrollListener outer;
    final ArrayList items;

    ItemSelectListenerImpl(PauseScrollListener pauseScrollListener, ArrayList arrayList) {
        this.outer = pauseScrollListener;
        this.items = arrayList;
    }

    @Override
    public void run() {
        this.outer.outer.fragment.accumulateLoaded(this.items.size());
        this.outer.outer.fragment.needsReload = false;
    }
}
