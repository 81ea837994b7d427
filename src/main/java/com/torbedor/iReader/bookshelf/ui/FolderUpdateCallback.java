package com.torbedor.iReader.bookshelf.ui;

import android.widget.BaseAdapter;

/**
 * A book dragged out of the folder was dropped elsewhere: the folder shows its cells again.
 */
class FolderUpdateCallback implements ShelfCallbacks.FolderUpdateListener {
    final ViewGridFolder folder;

    FolderUpdateCallback(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onUpdate() {
        folder.resetDragState();
        if (folder.shelfDelegate != null) {
            folder.shelfDelegate.setSelectedPosition(-100);
        }
        if (folder.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) folder.getAdapter()).notifyDataSetChanged();
        }
    }
}
