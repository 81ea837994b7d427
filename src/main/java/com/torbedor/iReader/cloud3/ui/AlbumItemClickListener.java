/*
 * Row tap handler for albums outside selection mode; it only forwards the tapped view to the
 * adapter's selection listener when one is set.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

class AlbumItemClickListener implements android.view.View.OnClickListener {
    final AlbumAdapter adapter;

    AlbumItemClickListener(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onItemTapped(v);
        }
    }
}
