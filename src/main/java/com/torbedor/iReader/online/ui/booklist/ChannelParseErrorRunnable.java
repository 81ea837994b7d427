package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Same effect as ChannelNoNetRunnable: the no-network view is shown and the list hidden but
 * still laid out.
 */
class ChannelParseErrorRunnable implements Runnable {

    final ActivityBookListChannel activity;

    ChannelParseErrorRunnable(ActivityBookListChannel activityBookListChannel) {
        this.activity = activityBookListChannel;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.noNetChannelView.setVisibility(View.VISIBLE);
        this.activity.listView.setVisibility(View.INVISIBLE);
    }
}
