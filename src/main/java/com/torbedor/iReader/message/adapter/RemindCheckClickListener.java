/*
 * Forwards a click on a reminder row's checkbox to the adapter's item-click listener, passing the
 * position captured at bind time. It does nothing when no listener is set.
 */
package com.torbedor.iReader.message.adapter;

import android.view.View;

/**
 * 提醒类型消息小控件点击监听
 */

class RemindCheckClickListener implements View.OnClickListener {
    final RemindMessageAdapter adapter;
    final int position;

    RemindCheckClickListener(RemindMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position);
        }
    }

}
