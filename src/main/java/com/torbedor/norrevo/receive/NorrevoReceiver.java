package com.torbedor.norrevo.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.norrevo.core.NorrevoConfig;
import com.torbedor.norrevo.core.NorrevoPushAgent;
import com.torbedor.norrevo.core.SocketThreadManager;

/**
 * The push connection's receiver, enabled by ProcessUtil when the connection runs in the app's
 * own process. It hears the app's push broadcasts: "changeaccount" (extra "userName") connects
 * again for that user, and "changeswitch" (extra "norrevo_switch") starts or stops the push.
 */
public class NorrevoReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANGE_ACCOUNT = "com.torbedor.norrevo.action.changeaccount";
    public static final String ACTION_CHANGE_SWITCH = "com.torbedor.norrevo.action.changeswitch";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_CHANGE_ACCOUNT.equals(intent.getAction())) {
            String userName = intent.getStringExtra("userName");
            if (!TextUtils.isEmpty(userName)) {
                NorrevoConfig.getInstance().userName = userName;
            }
            SocketThreadManager.getInstance().stop(false);
            SocketThreadManager.getInstance().start();
        } else if (ACTION_CHANGE_SWITCH.equals(intent.getAction())) {
            if (intent.getBooleanExtra("norrevo_switch", false)) {
                NorrevoPushAgent.getInstance().startPush();
            } else {
                NorrevoPushAgent.getInstance().stop();
            }
        }
    }
}
