package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Keeps a voice chapter's check status in step with its check box. Each change stores 1 or 0
 * through setCheckStatus, then tells the ChapterViewHolder's listener that the selection changed,
 * if one is set.
 */
class ChapterCheckListener implements ThreeStateCheckBox.CheckedChangeListener {

    private final ChapterViewHolder owner;

    private final ChapterBean bean;

    ChapterCheckListener(ChapterViewHolder owner, ChapterBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        // The bean is updated first, so a listener that counts the selected items already sees
        // this change.
        this.bean.setCheckStatus(checked ? 1 : 0);
        if (owner.listener != null) {
            owner.listener.onSelectionChanged();
        }
    }
}
