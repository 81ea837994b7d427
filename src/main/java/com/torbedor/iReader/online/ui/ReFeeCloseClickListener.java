package com.torbedor.iReader.online.ui;

import android.view.View;

/** The close button of a purchase page ends the purchase as back does (message 603). */
class ReFeeCloseClickListener implements View.OnClickListener {
    final ActivityOnlineBase activity;

    ReFeeCloseClickListener(ActivityOnlineBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getHandler().sendEmptyMessage(603);
    }
}
