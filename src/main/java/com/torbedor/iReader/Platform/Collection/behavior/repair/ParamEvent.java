/*
 * Event that serializes to a JSON object with its type, the session id from shared preferences,
 * the time in milliseconds, the sequence EventQueue assigned, its name and parameters. Parameters
 * come from a JSON string when one was given, else from a map, else the string "{}". serialize is
 * the text of toJson, so the time is taken at serialize time.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamEvent extends AbstractEvent {
    //事件名称
    private String eventName;
    //事件参数，页面格式化完的json格式字符串,优先使用前者，前者为空再使用paramMap
    private String paramJson;

    private Map<String, String> paramMap;

    //构造事件
    public ParamEvent(String eventType, String eventName, Map<String, String> param) {
        super(eventType);

        this.eventName = eventName;
        paramMap = param;
    }

    //构造事件
    public ParamEvent(String eventType, String eventName, String jsonParam) {
        super(eventType);

        this.eventName = eventName;
        paramJson = jsonParam;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonEvent = new JSONObject();

        try {
            jsonEvent.put("type", this.eventType);
            // Missing session id gives "", not a null entry.
            String sessionId = SPHelperTemp.getInstance().getString(EventConstants.SESSION_ID_KEY, "");
            jsonEvent.put("session_id", sessionId);

            long timestamp = System.currentTimeMillis();
            jsonEvent.put("ts", timestamp);
            jsonEvent.put("sn", this.sequence);
            jsonEvent.put("name", this.eventName);
            if (paramJson != null) {
                // A JSON string is stored as a quoted string value, while the map branch stores a
                // nested object.
                jsonEvent.put("para", this.paramJson);
            } else if (paramMap != null) {
                JSONObject paraObj = new JSONObject();

                Set<String> keys = paramMap.keySet();
                for (String k : keys) {
                    // Empty or null keys are skipped.
                    if (!TextUtils.isEmpty(k)) {
                        String val = paramMap.get(k);
                        paraObj.put(k, val);
                    }
                }

                if (paraObj != null) {
                    jsonEvent.put("para", paraObj);
                }
            } else {
                jsonEvent.put("para", "{}");
            }

        } catch (JSONException e) {
            LOG.e("prepareEventJSON::", e);
        }

        return jsonEvent;
    }

    @Override
    String serialize() {
        return toJson().toString();
    }
}
