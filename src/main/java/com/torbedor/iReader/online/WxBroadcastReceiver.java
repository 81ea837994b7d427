package com.torbedor.iReader.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;

/**
 * Results of the WeChat, QQ wallet and PayEco payments, told to the page's screen as its payment
 * messages (624/625, 629/630, 633/634).
 */
class WxBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK")) {
            APP.sendEmptyMessage(624);
        } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL")) {
            APP.sendEmptyMessage(625);
        } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK")) {
            APP.sendEmptyMessage(629);
        } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL")) {
            APP.sendEmptyMessage(630);
        } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK")) {
            APP.sendEmptyMessage(633);
        } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL")) {
            APP.sendEmptyMessage(634);
        }
    }
}
