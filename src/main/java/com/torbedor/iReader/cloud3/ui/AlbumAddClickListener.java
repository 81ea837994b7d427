/*
 * Checkbox click handler for an album row in selection mode; it only toggles the album's selection
 * in the adapter.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.cloud3.vo.Album;

class AlbumAddClickListener implements android.view.View.OnClickListener {
    final AlbumAdapter adapter;
    final Album album;

    AlbumAddClickListener(AlbumAdapter adapter, Album album) {
        this.adapter = adapter;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSelection(album);
    }
}
