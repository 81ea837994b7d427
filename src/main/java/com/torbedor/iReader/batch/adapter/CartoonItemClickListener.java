/*
 * Handles a tap on a cartoon chapter row by flipping that chapter's selection. It does nothing
 * when the row's checkbox is disabled.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.idea.ActionManager;

class CartoonItemClickListener implements View.OnClickListener {
    final CartoonItemHolder owner;
    final CartoonChapter item;

    CartoonItemClickListener(CartoonItemHolder owner, CartoonChapter item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int checked = 1;
        // A disabled checkbox makes the whole-row tap a no-op, which matches the holder removing
        // the pressed background for such rows.
        if (!owner.checkBox.isDisabled()) {
            // The new status comes from the state before toggle(): 1 becomes 0, and any other
            // state becomes 1.
            this.item.mCheckStatus = owner.checkBox.getState() == checked ? 0 : checked;
            owner.checkBox.toggle();
            ActionManager.sendBroadcast(new Intent("action_cartoon_check"));
        }
    }
}
