/*
 * Click listener for one file row that flips the item's checked flag, shifts the adapter's
 * selectedCount by one to match, and then notifies the adapter.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

import app.book.LocalFileItem;

class ItemCheckListener implements View.OnClickListener {

    final FileListAdapter owner;
    final LocalFileItem item;

    ItemCheckListener(FileListAdapter listAdapter, LocalFileItem fileItem) {
        owner = listAdapter;
        item = fileItem;
    }

    @Override
    public void onClick(View view) {
        LocalFileItem _tmp = item;
        _tmp.checked = !_tmp.checked;
        // The flag is read after the flip: true now means a new tick and adds 1, while false means
        // an untick and subtracts 1.
        if (item.checked) {
            owner.selectedCount = 1 + owner.selectedCount;
        } else {
            owner.selectedCount = -1 + owner.selectedCount;
        }
        owner.notifySelectionChanged();
    }
}
