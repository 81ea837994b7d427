package com.torbedor.norrevo.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the heartbeat of the push connection going while it runs.
 */
public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KeepAliveManager.getInstance().startKeepAlive();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        KeepAliveManager.getInstance().stopKeepAlive();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
