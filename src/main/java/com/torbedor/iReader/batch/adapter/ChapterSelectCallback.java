/*
 * Routes audio chapter row events to the adapter and its presenter. A delete goes to openChapter.
 * A tap outside edit mode starts playback with the whole list's chapter ids. In edit mode, taps
 * and check changes refresh the checked count and select-all state.
 */
package com.torbedor.iReader.batch.adapter;

import com.alibaba.fastjson.JSONArray;
import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterSelectCallback implements DownloadViewHolder.ItemActionListener {
    final DownloadDetailAdapter adapter;

    ChapterSelectCallback(DownloadDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClicked(Object item) {
        // The cast means any item that is not a ChapterBean throws ClassCastException.
        handleItemClick((ChapterBean) item);
    }

    @Override
    public void onCheckClicked(Object item) {
        notifySelected((ChapterBean) item);
    }

    public void notifySelected(ChapterBean item) {
        // Reached from the row's delete action through onCheckClicked. A null item is ignored.
        if (item != null) {
            this.adapter.callback.openChapter(item);
        }
    }

    public void handleItemClick(ChapterBean item) {
        if (!this.adapter.editMode) {
            if (item != null) {
                // The playlist holds every item's mChapterId in adapter order, so a list of three
                // chapters gives a three-element array. Each item is cast to ChapterBean, so a
                // list with any other type throws.
                JSONArray array = new JSONArray();
                for (Object temp : this.adapter.items) {
                    array.add(((ChapterBean) temp).mChapterId);
                }
                // The tapped chapter's id and the serialized id array go to playAudio together.
                this.adapter.callback.playAudio(item.mChapterId, array.toString());
            }
        } else {
            this.adapter.notifyCheckedCount();
            this.adapter.notifySelectAllState();
        }
    }

    @Override
    public void onSelectionChanged() {
        this.adapter.notifyCheckedCount();
        this.adapter.notifySelectAllState();
    }
}
