package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Handles a tap on a voice chapter row. In edit mode it flips the chapter's check status and the
 * box together. In either mode it then reports the chapter to the holder's listener, if one is
 * set.
 */
class ChapterClickListener implements View.OnClickListener {

    private final ChapterViewHolder owner;

    private final boolean editMode;

    private final ChapterBean bean;

    private final DownloadViewHolder holder;

    ChapterClickListener(ChapterViewHolder owner, boolean editMode, ChapterBean bean, DownloadViewHolder holder) {
        this.owner = owner;
        this.editMode = editMode;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.editMode) {
            // The new status comes from the state before the toggle. A state of 1 becomes 0, and 0
            // or 2 become 1.
            this.bean.setCheckStatus(holder.checkBox.getState() == 1 ? 0 : 1);
            holder.checkBox.toggle();
        }
        if (owner.listener != null) {
            owner.listener.onItemClicked(bean);
        }
    }
}
