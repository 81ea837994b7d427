/*
 * Handles a tap anywhere on a cartoon book row. In edit mode it flips the book's check status and
 * its checkbox. It then reports the tapped book to the holder's listener whether or not edit mode
 * is on.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.cartoon.CartoonBook;

class CartoonBookClickListener implements View.OnClickListener {
    final CartoonBook book;
    final boolean editMode;
    final CartoonBookHolder owner;
    final DownloadViewHolder viewHolder;

    CartoonBookClickListener(CartoonBookHolder owner, boolean editMode, CartoonBook book, DownloadViewHolder viewHolder) {
        this.owner = owner;
        this.editMode = editMode;
        this.book = book;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        int checked = 1;
        if (this.editMode) {
            // The new status is worked out from the box state before toggle(): a box at 1 gives 0,
            // and any other state gives 1, so the stored value ends up matching the toggled box.
            this.book.setCheckStatus(this.viewHolder.checkBox.getState() != checked ? checked : 0);
            this.viewHolder.checkBox.toggle();
        }
        if (this.owner.listener != null) {
            this.owner.listener.onItemClicked(this.book);
        }
    }
}
