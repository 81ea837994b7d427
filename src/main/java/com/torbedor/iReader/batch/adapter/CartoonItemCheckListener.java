/*
 * Keeps a chapter's mCheckStatus in step with its three-state checkbox. After each change it
 * broadcasts an action_cartoon_check intent through ActionManager.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Intent;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.idea.ActionManager;

class CartoonItemCheckListener implements ThreeStateCheckBox.CheckedChangeListener {
    final CartoonItemHolder owner;
    final CartoonChapter item;

    CartoonItemCheckListener(CartoonItemHolder owner, CartoonChapter item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        // Unchecked stores 0 and checked stores 1.
        this.item.mCheckStatus = !checked ? 0 : 1;
        // The broadcast goes out on every change callback, including ones caused by the row
        // click's toggle().
        ActionManager.sendBroadcast(new Intent("action_cartoon_check"));
    }
}
