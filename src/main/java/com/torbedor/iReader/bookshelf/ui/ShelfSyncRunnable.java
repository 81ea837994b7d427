/*
 * Refreshes the digest layout when the network is connected; offline, it calls the digest
 * manager's requestReadTime with false instead.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.tools.NetworkCheck;

class ShelfSyncRunnable implements Runnable {
    final BookShelfFragment fragment;

    ShelfSyncRunnable(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (NetworkCheck.isConnected()) {
            fragment.digestLayout.refresh();
        } else {
            fragment.digestManager.requestReadTime(false);
        }
    }
}
