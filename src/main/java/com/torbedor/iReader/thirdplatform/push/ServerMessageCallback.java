/*
 * Handles the server reply to a push binding request. On code 0 with a non-empty body, it saves
 * the body as the cid and reports it through the multi-agent. Any event other than 5 clears the
 * manager's alias-bound flag.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

class ServerMessageCallback implements HttpEventListener {

    final PushManager manager;

    ServerMessageCallback(PushManager pushManager) {
        manager = pushManager;
    }

    @Override
    public void onHttpEvent(HttpTask task, int MsgType, Object objValue) {
        switch (MsgType) {
            case 5: {
                try {
                    String jsonString = (String) objValue;
                    // An empty body returns early, and the flag stays untouched.
                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int code = jsonObject.optInt("code");
                    String i = jsonObject.optString("body");
                    // Missing fields read as 0 and "" through optInt and optString, so both a
                    // non-zero code and an absent body skip the save.
                    if (code == 0 && !TextUtils.isEmpty(i)) {
                        PushHelper.saveYunbaCid(i);
                        MultiPushAgent.getInstance().reportMessage(APP.getAppContext(), i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // This covers errors and every other event type, not just failures.
            default:
                manager.aliasBound = false;
                break;
        }
    }
}
