package com.torbedor.iReader.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The sign-in's clock and network watch: each minute it checks for the next day, and when the
 * network comes back it fetches what is still missing.
 */
class SignTimeReceiver extends BroadcastReceiver {
    final SignController controller;

    SignTimeReceiver(SignController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            controller.scheduleMidnightRefresh();
        } else {
            controller.refreshOnResume();
        }
    }
}
