/*
 * Keeps a cartoon chapter's check status in step with its check box. Each change stores 1 when
 * checked or 0 otherwise, then notifies the CartoonDownloadItemHost's listener, if one is set.
 */
package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonChapter;

class CartoonCheckListener implements ThreeStateCheckBox.CheckedChangeListener {


    private final CartoonDownloadItemHost owner;

    private final CartoonChapter item;

    CartoonCheckListener(CartoonDownloadItemHost owner, CartoonChapter item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        // The chapter is updated before the listener runs, so the listener sees the new status.
        this.item.setCheckStatus(checked ? 1 : 0);
        if (owner.listener != null) {
            owner.listener.onSelectionChanged();
        }
    }
}
