/*
 * Swaps the channel list for the no-network view when the first load fails. INVISIBLE keeps the
 * list's layout space, which GONE would not.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class ChannelNoNetRunnable implements Runnable {

    final ChannelLoadNetListener listener;

    ChannelNoNetRunnable(ChannelLoadNetListener channelLoadNetListener) {
        this.listener = channelLoadNetListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.activity.noNetChannelView.setVisibility(View.VISIBLE);
        this.listener.activity.listView.setVisibility(View.INVISIBLE);
    }
}
