package com.torbedor.iReader.local.filelocal;

import android.view.View;

import filedata.FileItem;

class ItemCheckListener implements View.OnClickListener {

    final FileListAdapter owner;
    final FileItem item;

    ItemCheckListener(FileListAdapter listAdapter, FileItem fileItem) {
        owner = listAdapter;
        item = fileItem;
    }

    /**
     * Toggles the item's check, moves the adapter's selected count by one to match, then notifies.
     */
    @Override
    public void onClick(View view) {
        FileItem _tmp = item;
        _tmp.checked = !_tmp.checked;
        if (item.checked) {
            owner.selectedCount = 1 + owner.selectedCount;
        } else {
            owner.selectedCount = -1 + owner.selectedCount;
        }
        owner.notifySelectionChanged();
    }
}
