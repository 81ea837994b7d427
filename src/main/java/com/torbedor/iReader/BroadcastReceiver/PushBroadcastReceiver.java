/*
 * Receives the app-scoped pull_msgcenter_num action in the two forms built by its static senders:
 * an intent with a num extra asks MsgCenterManager to refresh the message center, and one without
 * num asks it to fetch counts from a URL for a list of module types. Empty url or module_type
 * extras fall back to the default count URL and the three default module types.
 */
package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;

/**
 * 拉取消息中心消息数的广播接收器
 */

public class PushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((APP.getPackageName() + "pull_msgcenter_num").equals(action)) {
            // The presence of the extra, not its value, picks the branch, so a num of 0 still
            // takes the refresh path.
            if (intent.hasExtra("num")) {
                int num = intent.getIntExtra("num", 0);
                MsgCenterManager.getInstance().notifyMsgCenter();
            } else {
                String url = intent.getStringExtra("url");
                String module_type = intent.getStringExtra("module_type");
                if (TextUtils.isEmpty(url)) {
                    url = URL.URL_GET_MSG_NUM_NEW + "?ca=ClientApi_Message.HasNew";
                }
                if (TextUtils.isEmpty(module_type)) {
                    module_type = "common,remind,recommend";
                }
                MsgCenterManager.getInstance().requestMsgNumFromUrl(url, module_type);
            }
        }
    }

    /**
     * A null url or moduleType is stored as a null extra and replaced by the defaults in
     * onReceive.
     */
    public static void sendPullRequest(Context context, String url, String moduleType) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(APP.getPackageName() + "pull_msgcenter_num");
            intent.putExtra("url", url);
            intent.putExtra("module_type", moduleType);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Shares the action with sendPullRequest; only the num extra makes onReceive take the refresh
     * branch.
     */
    public static void sendMsgCenterNum(Context context, int num) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(APP.getPackageName() + "pull_msgcenter_num");
            intent.putExtra("num", num);
            context.sendBroadcast(intent);
        }
    }
}
