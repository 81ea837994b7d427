package com.torbedor.iReader.Platform.msg.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wakes the message channel on its alarm (AlarmChannel.ACTION_MSG): the heartbeat runs and the
 * next alarm is set.
 */
class ChannelAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && AlarmChannel.ACTION_MSG.equals(intent.getAction())) {
            ChannelManager.getInstance().resetAlarm();
        }
    }
}
