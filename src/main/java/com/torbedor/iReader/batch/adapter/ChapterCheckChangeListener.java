/*
 * Reacts to check-box changes in the chapter download-selection rows. It stores 1 or 0 directly in
 * the bean's mCheckStatus field, then sends the action_batch_download_check broadcast through
 * ActionManager instead of calling a holder listener.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Intent;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterCheckChangeListener implements ThreeStateCheckBox.CheckedChangeListener {

    private final ChapterDownloadHolder owner;

    private final ChapterBean bean;

    ChapterCheckChangeListener(ChapterDownloadHolder owner, ChapterBean data) {
        this.owner = owner;
        this.bean = data;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        this.bean.mCheckStatus = checked ? 1 : 0;
        // The intent carries no extras, so it only signals that some chapter's status changed,
        // whatever the new value is.
        ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
    }
}
