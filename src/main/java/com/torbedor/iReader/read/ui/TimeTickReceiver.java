package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Each minute while the HTML reader is visible, the reading place is stored, as on leaving.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final Activity_BookBrowser_HTML owner;

    TimeTickReceiver(Activity_BookBrowser_HTML owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.book != null && owner.bookView != null) {
            owner.book.drawPageAt(owner.bookView, owner.bookView.getHorizontalScrollPercent(),
                    owner.bookView.getVerticalScrollPercent());
        }
    }
}
