package com.torbedor.iReader.cartoon.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the comic reader's bottom bar current: the clock on every minute tick, the battery level
 * when it changes.
 */
class TimeChangeReceiver extends BroadcastReceiver {
    final ActivityCartoon activity;

    TimeChangeReceiver(ActivityCartoon activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.infoView == null || intent == null) {
            return;
        }
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            activity.infoView.refreshTime();
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            activity.infoView.setBatteryPercent(intent.getIntExtra("level", 0), intent.getIntExtra("scale", 100));
        }
    }
}
