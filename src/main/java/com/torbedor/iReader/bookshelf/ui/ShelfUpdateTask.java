/*
 * Runnable that first stops and drops the fragment's header listener if one is set. It then marks
 * the book at position as selected in CloudSyncManager, with the animate flag, and finally has the
 * shelf adapter redraw.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.bookshelf.sync.CloudSyncManager;

class ShelfUpdateTask implements Runnable {
    final BookShelfFragment fragment;
    final int position;
    final boolean animate;

    ShelfUpdateTask(BookShelfFragment fragment, int position, boolean animate) {
        this.fragment = fragment;
        this.position = position;
        this.animate = animate;
    }

    @Override
    public void run() {
        // Clearing the reference makes a later run skip the stop.
        if(fragment.headerListener != null){
            fragment.headerListener.stop();
            fragment.headerListener = null;
        }
        CloudSyncManager.getInstance().setBookSelected(position, animate);
        // With no adapter the selection is still recorded; only the redraw is skipped.
        if (fragment.shelfAdapter != null) {
            fragment.shelfAdapter.notifyDataSetChanged();
        }
    }
}
