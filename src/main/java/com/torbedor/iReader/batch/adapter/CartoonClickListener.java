package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.cartoon.CartoonChapter;

/**
 * Handles a tap on a cartoon chapter row. In edit mode it flips the chapter's status and toggles
 * the box. In either mode it then reports the chapter to the host's listener, if one is set.
 */
class CartoonClickListener implements View.OnClickListener {

    private final CartoonDownloadItemHost owner;

    private final boolean editMode;

    private final CartoonChapter item;

    private final DownloadViewHolder holder;

    CartoonClickListener(CartoonDownloadItemHost owner, boolean editMode, CartoonChapter item, DownloadViewHolder holder) {
        this.owner = owner;
        this.editMode = editMode;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.editMode) {
            // The status is taken from the state before the toggle: 1 becomes 0, and any other
            // value becomes 1. This matches what toggle shows next.
            this.item.setCheckStatus(holder.checkBox.getState() == 1 ? 0 : 1);
            holder.checkBox.toggle();
        }
        if (owner.listener != null) {
            owner.listener.onItemClicked(this.item);
        }
    }
}
