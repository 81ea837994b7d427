// Stand-in for the Umeng push SDK: a pushed message, read from its JSON.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String custom;
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.optString("msg_id");
        JSONObject body = json.optJSONObject("body");
        custom = body != null ? body.optString("custom") : json.optString("custom");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
