/*
 * Click handler for one row's checkbox: it flips the item's checked flag, moves the adapter's
 * shared selectedCount up or down by one to match, then reports the new count.
 */
package app.book.local;

import android.view.View;

import app.book.LocalFileItem;

class CheckBoxListener implements View.OnClickListener {

    final FileListAdapter adapter;
    final LocalFileItem item;

    CheckBoxListener(FileListAdapter adapter, LocalFileItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View relatedView) {
        item.checked = !item.checked;
        if (item.checked) {
            adapter.selectedCount++;
        } else {
            adapter.selectedCount--;
        }

        adapter.notifyCountChanged();
    }
}
