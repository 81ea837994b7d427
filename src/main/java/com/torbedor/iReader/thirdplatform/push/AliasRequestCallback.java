/*
 * Handles the server's reply to an alias request for push and logs the body. When a type 1 request
 * gets a success status, it writes the cid, user id and two device values to shared preferences
 * together. A type 8 request sets an app-wide flag once any body arrives.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class AliasRequestCallback implements HttpEventListener {

    final PushManager manager;
    final int type;
    final String userId;
    final String cid;

    AliasRequestCallback(PushManager pushManager, int reqType, String cidString, String accountUsername) {
        manager = pushManager;
        type = reqType;
        cid = cidString;
        userId = accountUsername;
    }

    @Override
    public void onHttpEvent(HttpTask task, int MsgType, Object objValue) {
        switch (MsgType) {
            // Event 5 carries the response body, which is cast to a String. Event 0 is only logged
            // as an error.
            case 5: {
                String jsonString = (String) objValue;
                LOG.E("ALIAS", "pushRequest2S:" + jsonString);
                if (PushHelper.isSuccessStatus(jsonString)) {
                    if (type == 1) {
                        // The four values are written only when the request is type 1 and the
                        // status is success, so they always come from one successful bind.
                        SPHelper.getInstance().setString(PushHelper.CID_KEY, cid);
                        SPHelper.getInstance().setString(PushHelper.USER_KEY, userId);
                        SPHelper.getInstance().setString(PushHelper.P2_KEY, Device.P2);
                        SPHelper.getInstance().setString(PushHelper.P3_KEY, Device.APP_UPDATE_VERSION);
                    }
                }
                // This check sits outside the status test, so the flag is set for any type 8 reply
                // that reaches event 5.
                if (type == 8) {
                    APP.mIsNorrevoStartAppPushSuccess = true;
                }
                break;
            }
            case 0:
                LOG.E("ALIAS", "error pushRequest2S");
                break;
            default:
                break;
        }
    }
}
