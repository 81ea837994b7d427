package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Each minute and each battery change the reading page redraws its info bar (time, battery).
 */
class InfobarRefreshReceiver extends BroadcastReceiver {
    final BookBrowserFragment fragment;

    InfobarRefreshReceiver(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.layoutCore != null && fragment.layoutCore.isBookOpened()) {
            fragment.layoutCore.onRefreshInfobar();
        }
    }
}
