/*
 * Forwards a click on a theme cover to the adapter's item listener, with the position and item
 * captured when the row was bound.
 */
package com.torbedor.iReader.fileDownload;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ThemeAdapter adapter;
    final int position;
    final FileProperty item;

    ItemClickListener(ThemeAdapter adapter, int position, FileProperty item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.itemClickListener.onItemClick(view, position, item);
    }
}
