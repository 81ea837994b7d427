package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a book of an open folder picks it up for dragging.
 */
class FolderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ViewGridFolder folder;

    FolderItemLongClickListener(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        folder.resetDragState();
        if (folder.dragStartX != position) {
            return false;
        }
        folder.startDrag(folder.lastX, folder.lastY);
        return true;
    }
}
