/*
 * Handles a click on a row's check box: toggles the item's toAdd flag, moves the adapter's count
 * by one and reports it.
 */
package com.torbedor.iReader.local.fileindex;

import android.view.View;

class RowClickListener implements View.OnClickListener {
    final FileIndexAdapter adapter;
    final LocalFileItem item;

    RowClickListener(FileIndexAdapter adapter2, LocalFileItem item2) {
        adapter = adapter2;
        item = item2;
    }

    @Override
    public void onClick(View v) {
        // The box has already toggled itself, so only the model changes here.
        item.toAdd = !item.toAdd;
        if (item.toAdd) {
            adapter.selectedCount++;
        } else {
            adapter.selectedCount--;
        }

        adapter.notifySelectionChanged();
    }
}
