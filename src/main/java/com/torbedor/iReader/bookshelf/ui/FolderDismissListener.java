package com.torbedor.iReader.bookshelf.ui;

import android.widget.BaseAdapter;

/**
 * The folder's drag image has left the window: the drag ends and the hidden cell shows again.
 */
class FolderDismissListener implements BookDragView.OnDetachListener {
    final ViewGridFolder folder;

    FolderDismissListener(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onDetached() {
        folder.notifyDragEnd();
        folder.dragView = null;
        folder.popupWindow = null;
        folder.resetDragState();
        if (folder.shelfDelegate != null) {
            folder.shelfDelegate.setSelectedPosition(-100);
        }
        if (folder.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) folder.getAdapter()).notifyDataSetChanged();
        }
    }
}
