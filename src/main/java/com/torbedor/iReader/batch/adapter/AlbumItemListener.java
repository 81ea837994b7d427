/*
 * Routes clicks on album rows of DownloadListAdapter back to that adapter and its presenter.
 * Outside edit mode a row click opens the album's detail page. In edit mode, a row click or a
 * selection change refreshes the selected count and the select-all state. The check button asks
 * the presenter to confirm deletion of the album.
 */
package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.tools.StringUtil;

class AlbumItemListener implements DownloadViewHolder.ItemActionListener {

    final DownloadListAdapter owner;

    AlbumItemListener(DownloadListAdapter downloadListAdapter) {
        this.owner = downloadListAdapter;
    }

    @Override
    public void onCheckClicked(Object data) {
        // The cast assumes the holder was bound with a VoiceAlbumInfo; any other object throws
        // ClassCastException.
        handleCheck((VoiceAlbumInfo) data);
    }

    @Override
    public void onItemClicked(Object data) {
        handleItemClick((VoiceAlbumInfo) data);
    }

    public void handleCheck(VoiceAlbumInfo data) {
        if (data != null) {
            if (owner.listener != null)
                owner.listener.confirmDeleteItem(data);
        }
    }

    public void handleItemClick(VoiceAlbumInfo data) {
        // In edit mode a click changes selection instead of opening anything.
        if (!owner.editMode) {
            if (data != null && !StringUtil.isNullOrEmpty(data.mAlbumType)) {
                try {
                    // mAlbumType must parse as an integer. A non-numeric value throws, the empty
                    // catch below absorbs it, and no detail page opens.
                    int albumType = Integer.parseInt(data.mAlbumType);
                    if (owner.listener != null)
                        owner.listener.openDetail(String.valueOf(data.mVoiceAlbumId), data.mAlbumName, albumType, false);
                } catch (Exception exception) {
                }
            }
        } else {
            // Recounts the checked items, then tells the presenter whether every item is checked.
            owner.notifySelectedCount();
            owner.updateSelectAllState();
        }
    }

    @Override
    public void onSelectionChanged() {
        owner.notifySelectedCount();
        owner.updateSelectAllState();
    }
}
