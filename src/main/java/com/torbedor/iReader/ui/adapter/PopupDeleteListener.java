/*
 * Handles a tap on the popup's delete entry: it closes the popup, then asks the adapter's
 * presenter to delete the row's file item.
 */
package com.torbedor.iReader.ui.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.iReader.local.fileindex.LocalFileItem;

class PopupDeleteListener implements View.OnClickListener {
    private final WifiSendListAdapter adapter;
    private final PopupWindow window;
    private final View anchor;

    PopupDeleteListener(WifiSendListAdapter adapter, PopupWindow window, View anchor) {
        this.adapter = adapter;
        this.window = window;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        // The anchor is the row's menu icon, whose tag bindItemView set to that row's
        // LocalFileItem.
        adapter.presenter.deleteSendFile((LocalFileItem) anchor.getTag());
    }
}
