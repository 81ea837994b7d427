package com.torbedor.iReader.voice.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机拔出时暂停播放
 */
class HeadsetReceiver extends BroadcastReceiver {
    final AudioFocusManager manager;

    HeadsetReceiver(AudioFocusManager m) {
        manager = m;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 1) == 0
                && manager.player.isPlaying()) {
            manager.player.pause();
        }
    }
}
