/*
 * Handles a tap on an album row. In edit mode it flips the album's check status and the box
 * together. In either mode it then reports the album to the holder's listener, if one is set.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;

class AlbumClickListener implements View.OnClickListener {

    private final AlbumViewHolder owner;

    private final boolean editMode;

    private final VoiceAlbumInfo album;

    private final DownloadViewHolder holder;

    AlbumClickListener(AlbumViewHolder owner, boolean editMode, VoiceAlbumInfo album, DownloadViewHolder holder) {
        this.owner = owner;
        this.editMode = editMode;
        this.album = album;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.editMode) {
            // The new status comes from the box's state before the toggle. A state of 1 becomes 0,
            // and any other state, 0 or 2, becomes 1.
            this.album.setCheckStatus(holder.checkBox.getState() == 1 ? 0 : 1);
            holder.checkBox.toggle();
        }
        if (owner.listener != null) {
            owner.listener.onItemClicked(album);
        }
    }
}
