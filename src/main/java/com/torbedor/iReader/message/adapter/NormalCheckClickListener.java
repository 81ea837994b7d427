/*
 * Forwards a click on a normal message row's checkbox to the adapter's item-click listener,
 * passing the position captured at bind time. It does nothing when no listener is set.
 */
package com.torbedor.iReader.message.adapter;

import android.view.View;

/**
 * 普通消息小控件点击监听
 */

class NormalCheckClickListener implements View.OnClickListener {
    final NormalMessageAdapter adapter;
    final int position;

    NormalCheckClickListener(NormalMessageAdapter adapter, int position) {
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
