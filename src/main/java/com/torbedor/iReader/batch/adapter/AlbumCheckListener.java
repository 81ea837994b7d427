/*
 * Keeps an album's check status in step with its check box. Each change stores 1 when checked or 0
 * otherwise, then tells the owning holder's listener that the selection changed.
 */
package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;

class AlbumCheckListener implements ThreeStateCheckBox.CheckedChangeListener {

    private final AlbumViewHolder owner;

    private final VoiceAlbumInfo album;

    AlbumCheckListener(AlbumViewHolder owner, VoiceAlbumInfo album) {
        this.owner = owner;
        this.album = album;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        this.album.setCheckStatus(checked ? 1 : 0);
        // The status is written before this check, so the album stays in sync even when no
        // listener is set.
        if (owner.listener != null) {
            owner.listener.onSelectionChanged();
        }
    }
}
