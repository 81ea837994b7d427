/*
 * Handles the footer buttons of the delete confirmation that CloudBaseAdapter.showDeleteDialog
 * opens. For button code 11 it runs the adapter's onBooksRemoved hook and logs cldshel_bkDel with
 * tg set to 1. Any other code logs the same event with tg set to 2.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteDialogListener implements IDefaultFooterListener {
    final CloudBaseAdapter adapter;

    DeleteDialogListener (CloudBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onEvent(int which, Object buttonInfo) {
        // The hook runs before the event is logged.
        if (which == 11) {
            // 移除书籍
            adapter.onBooksRemoved();
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", String.valueOf(1));
            BEvent.event("cldshel_bkDel", map);
        } else if (which == 1) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", String.valueOf(2));
            BEvent.event("cldshel_bkDel", map);
        } else {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", String.valueOf(2));
            BEvent.event("cldshel_bkDel", map);
        }
    }

}
