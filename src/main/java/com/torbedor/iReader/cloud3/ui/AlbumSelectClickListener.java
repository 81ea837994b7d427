/*
 * Row tap handler in selection mode. It toggles the album's selection in the adapter, then sets
 * the row's checkbox from album.mSelect, because a tap on the row does not change the checkbox.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.cloud3.vo.Album;

class AlbumSelectClickListener implements android.view.View.OnClickListener {
    final AlbumAdapter adapter;
    final Album album;
    final CloudBaseAdapter.ViewHolder holder;

    AlbumSelectClickListener(AlbumAdapter adapter, Album album, CloudBaseAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.album = album;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSelection(album);
        holder.selectBox.setChecked(album.mSelect);
    }
}
