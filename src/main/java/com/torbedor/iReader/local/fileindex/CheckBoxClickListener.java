/*
 * Handles a row click in the adapter's wifi flow: it flips the item's toAdd flag, moves the
 * adapter's selected count by one and reports the new count.
 */
package com.torbedor.iReader.local.fileindex;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final LocalFileItem item;
    final CheckBox checkBox;
    final FileIndexAdapter adapter;

    CheckBoxClickListener(FileIndexAdapter adapter2, LocalFileItem item2, CheckBox checkBox2) {
        adapter = adapter2;
        item = item2;
        checkBox = checkBox2;
    }

    @Override
    public void onClick(View v) {
        item.toAdd = !item.toAdd;
        if (item.toAdd) {
            adapter.selectedCount ++;
        } else {
            adapter.selectedCount--;
        }
        // The click lands on the row rather than on the box, so the box has to be synced by hand
        // here.
        checkBox.setChecked(item.toAdd);
        adapter.notifySelectionChanged();
    }
}
