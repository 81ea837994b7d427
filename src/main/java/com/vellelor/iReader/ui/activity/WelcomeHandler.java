package com.vellelor.iReader.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to WelcomeActivity.onHandleMessage, on the looper of the thread that
 * created the handler.
 */
class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.onHandleMessage(msg);
    }
}
