/*
 * Shared row click handler for CloudBaseAdapter. The selection listener always hears about the tap
 * first. Then, if the view's plain tag holds a ShelfBook, the view is forwarded to the adapter's
 * CloudSourceInfo and passed to updateButton, cast to TextView.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.cloud3.vo.ShelfBook;

class ItemClickListener implements View.OnClickListener {

    final CloudBaseAdapter adapter;

    ItemClickListener(CloudBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onItemTapped(v);
        }
        final ShelfBook item = (ShelfBook) v.getTag();
        if (item != null) {
            if (adapter.sourceInfo != null) {
                adapter.sourceInfo.handleClick(v);
            }
            adapter.updateButton((TextView) v, item);
        }
    }

}
