package com.torbedor.norrevo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.torbedor.norrevo.core.NetworkHelper;
import com.torbedor.norrevo.core.NorrevoConfig;
import com.torbedor.norrevo.core.SocketThreadManager;
import com.torbedor.norrevo.keepalive.KeepAliveManager;

import push2.NorrevoHost;
import push2.PushListener;

/**
 * Runs the push connection. "do_command": 1 start for the user "username", 2 connect again,
 * 3 start, 4 the user changed to "username".
 */
public class NorrevoService extends Service {
    public static final String KEY_COMMAND = "do_command";

    @Override
    public void onCreate() {
        super.onCreate();
        NorrevoConfig config = NorrevoConfig.getInstance();
        config.setContext(getApplicationContext());
        config.setProvider(new NorrevoHost());
        config.setListener(new PushListener());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int command = intent == null ? 3 : intent.getIntExtra(KEY_COMMAND, 3);
        String userName = intent == null ? null : intent.getStringExtra("username");
        if (!TextUtils.isEmpty(userName)) {
            NorrevoConfig.getInstance().userName = userName;
        }
        switch (command) {
            case 2:
            case 4:
                SocketThreadManager.getInstance().stop(false);
                startPush();
                break;
            default:
                startPush();
                break;
        }
        return START_STICKY;
    }

    private void startPush() {
        NetworkHelper.getInstance().init();
        SocketThreadManager.getInstance().start();
        KeepAliveManager.getInstance().startKeepAlive();
    }

    @Override
    public void onDestroy() {
        KeepAliveManager.getInstance().stopKeepAlive();
        SocketThreadManager.getInstance().stop(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
