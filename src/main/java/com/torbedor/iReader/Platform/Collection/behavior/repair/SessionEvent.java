/*
 * Describes the start of a session. The constructor triggers session id generation before any JSON
 * is built. toJson then reads the id back from SPHelperTemp and stamps the current time and the
 * inherited sequence number, so each call yields a fresh timestamp.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEvent extends AbstractEvent {

    public SessionEvent() {
        super("sessions");
        // Runs at construction, so the id exists before toJson reads it.
        ClientDataUtil.generateSessionId(BEvent.getAppContext());
    }

    @Override
    JSONObject toJson() {

        JSONObject sessionBaseJson = new JSONObject();
        try {
            sessionBaseJson.put("type", "sessions");
            // Falls back to an empty string when no id is stored.
            sessionBaseJson.put("session_id", SPHelperTemp.getInstance().getString(EventConstants.SESSION_ID_KEY, ""));
            sessionBaseJson.put("ts", System.currentTimeMillis());
            sessionBaseJson.put("sn", sequence);
            sessionBaseJson.put("package_name", ClientDataUtil.getPackageName(BEvent.getAppContext()));
            sessionBaseJson.put("app_version", Device.APP_UPDATE_VERSION);
            sessionBaseJson.put("device_id", Account.getInstance().getUid());
            sessionBaseJson.put("user_id", Account.getInstance().getUserName());

            sessionBaseJson.put("rgt",  "7");

            sessionBaseJson.put("channel_id", Device.CHANNEL_ID);
            // Present in every record but always empty.
            sessionBaseJson.put("channel_id2", "");
            sessionBaseJson.put("channel_inner", "");

        } catch (JSONException e) {
            LOG.e("prepareEventJSON::", e);
        }
        return sessionBaseJson;

    }

    @Override
    String serialize() {
        return toJson().toString();
    }

}
