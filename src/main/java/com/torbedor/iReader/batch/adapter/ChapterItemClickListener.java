/*
 * Handles a tap on a download-selection row. Unless the box is disabled, it flips the chapter's
 * mCheckStatus, toggles the box and sends the same broadcast that a box change sends. Taps on
 * disabled rows do nothing.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterItemClickListener implements View.OnClickListener {

    private final ChapterDownloadHolder owner;

    private final ChapterBean bean;

    ChapterItemClickListener(ChapterDownloadHolder owner, ChapterBean data) {
        this.owner = owner;
        this.bean = data;
    }

    @Override
    public void onClick(View view) {
        if (!owner.checkBox.isDisabled()) {
            // The status comes from the state before the toggle. A state of 1 becomes 0, and any
            // other state becomes 1.
            this.bean.mCheckStatus = owner.checkBox.getState() == 1 ? 0 : 1;
            owner.checkBox.toggle();
            // 触发CheckChange监听
            ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
        }
    }
}
