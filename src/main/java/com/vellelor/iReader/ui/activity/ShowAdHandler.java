/*
 * Forwards every message to ShowAdActivity.onHandleMessage, on the looper of the thread that
 * created the handler.
 */
package com.vellelor.iReader.ui.activity;

import android.os.Handler;
import android.os.Message;

class ShowAdHandler extends Handler {
    final ShowAdActivity activity;

    ShowAdHandler(ShowAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.onHandleMessage(msg);
    }
}
