/*
 * Row tap handler for cloud books outside selection mode; it only forwards the tapped view to the
 * adapter's selection listener when one is set.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

class BookItemClickListener implements android.view.View.OnClickListener {
    final CloudShelfAdapter adapter;

    BookItemClickListener(CloudShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onItemTapped(v);
        }
    }
}
