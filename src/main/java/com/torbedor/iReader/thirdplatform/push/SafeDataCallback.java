/*
 * Handles the reply to a push-content fetch. It parses the body into a push message and passes it
 * to the manager for handling, and only logs errors.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class SafeDataCallback implements HttpEventListener {

    final PushManager manager;
    final Context context;

    SafeDataCallback(PushManager pushManager, Context ctx) {
        manager = pushManager;
        context = ctx;
    }

    @Override
    public void onHttpEvent(HttpTask task, int MsgType, Object objValue) {
        switch (MsgType) {
            case 5: {
                String jsonString = (String) objValue;
                // A body that does not parse into a message is dropped, with nothing handled and
                // nothing logged.
                PushMessage serverMsg = PushHelper.parseMessage(jsonString, null, false);
                if (serverMsg == null)
                    break;
                manager.handlePush(context, serverMsg);
                break;
            }
            case 0:
                LOG.E("dalongTest", "error: getSafeData2Server");
                break;
        }
    }
}
