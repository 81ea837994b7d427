/*
 * A Runnable that sends one behaviour event as a signed form POST to the realtime upload URL. The
 * constructor used decides the payload source: a JSON string, a JSONObject or a string map. run()
 * turns that source into the "data" field, adds public user and device fields, the topic, an
 * optional logAdapter and an MD5 sign from ClientDataUtil.signParams, then posts through
 * HttpPoster. An EventConfig set before run() can supply preset parameter data, a logAdapter value
 * and an upload listener, and failed map-based uploads are handed back to BEvent.postEvent unless
 * the listener intercepts them.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.StringUtil;
import app.upload2.AppTopics;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUploadTask implements Runnable {
    /**
     * Its value is reversed in the signed text, and a map entry with this key replaces the task's
     * topic.
     */
    public static final String TOPIC_KEY = "topic";
    /**
     * run() checks jsonParams first, then jsonObject, then the params map, so only the first
     * non-null source is sent.
     */
    private String eventId;
    private String jsonParams;
    /**
     * 默认不使用new logadapter
     */
    private boolean useLogAdapter = false;
    /**
     * Held per task. Each constructor sets it and buildDataParams(Map) may overwrite it.
     */
    private String topic = AppTopics.REALTIME_EVENT;
    private Map<String, String> params;
    private JSONObject jsonObject;
    private EventConfig eventConfig;

    /**
     * Only map-based tasks have their failures re-posted, because handleUploadFail needs params.
     */
    public EventUploadTask(String eventId, Map<String, String> params) {
        topic = AppTopics.REALTIME_EVENT;
        this.eventId = eventId;
        this.params = params;
    }

    public EventUploadTask(String eventId, Map<String, String> params, boolean useLogAdapter) {
        topic = AppTopics.REALTIME_EVENT;
        this.params = params;
        this.useLogAdapter = useLogAdapter;
        this.eventId = eventId;
    }

    public EventUploadTask(String eventId, String jsonParams) {
        topic = AppTopics.REALTIME_EVENT;
        this.eventId = eventId;
        this.jsonParams = jsonParams;
    }

    /**
     * An empty or null topic falls back to REALTIME_EVENT.
     */
    public EventUploadTask(String topic, String eventId, JSONObject jsonObject) {
        if (StringUtil.isEmpty(topic)) {
            this.topic = AppTopics.REALTIME_EVENT;
        } else {
            this.topic = topic;
        }
        this.eventId = eventId;
        this.jsonObject = jsonObject;
    }

    public EventUploadTask(String topic, String eventId, JSONObject jsonObject, boolean useLogAdapter) {
        if (StringUtil.isEmpty(topic)) {
            this.topic = AppTopics.REALTIME_EVENT;
        } else {
            this.topic = topic;
        }
        this.eventId = eventId;
        this.jsonObject = jsonObject;
        this.useLogAdapter = useLogAdapter;
    }

    /**
     * Must be set before run() to take effect. It is read while building data, while choosing
     * logAdapter and when reporting results.
     */
    public void setEventConfig(EventConfig eventConfig) {
        this.eventConfig = eventConfig;
    }

    @Override
    public void run() {
        try {
            // A net type of -1 is treated as no network, so the task goes straight to the failure
            // path without sending a request.
            int networkType = Device.getNetType();
            if (networkType != -1) {

                HttpPoster httpPoster = new HttpPoster(HttpPoster.METHOD_POST);
                // This local map holds the form fields and shadows the params field. The field,
                // not this map, is what handleUploadFail re-posts.
                ArrayMap<String, String> params = new ArrayMap<>();
                if (jsonParams != null) {
                    String dataContent = buildDataParams(jsonParams);
                    params.put("data", dataContent);
                } else if (jsonObject != null) {
                    String dataContent = buildDataParams(jsonObject);
                    params.put("data", dataContent);
                } else {
                    // Must run before topic is put below, because building from the map can change
                    // the topic.
                    String dataContent = buildDataParams(this.params);
                    params.put("data", dataContent);
                }
                // public_params is a JSON string, or an empty string if building it fails.
                String publicParams = buildPublicParams();
                params.put("public_params", publicParams);
                params.put("topic", topic);
                params.put("sign_type", "MD5");
                // logAdapter用来区分请求的上报协议
                if (eventConfig != null && !TextUtils.isEmpty(eventConfig.getLogAdapter())) {
                    params.put("logAdapter", String.valueOf(eventConfig.getLogAdapter()));
                } else if (useLogAdapter) {
                    params.put("logAdapter", "A1");
                }
                // Signing must come after every put so that all form fields are covered, and
                // before sign is put so that the sign does not cover itself. The topic value is
                // reversed in the signed text.
                String sign = ClientDataUtil.signParams(params, TOPIC_KEY);
                params.put("sign", sign);
                httpPoster.setFormParams(params);


                HttpResponse response = httpPoster.sendRequest(URL.URL_REALTIME_BEHAVIOR_UPLOAD);
                // Only status 200 is parsed. A body code of 0 counts as success, and any other
                // code is only logged, without calling the failure handler.
                if (response != null && response.statusCode == 200) {

                    String responseContent = response.body;
                    // A body that is not valid JSON throws JSONException, which the generic catch
                    // handles by calling handleUploadFail.
                    JSONObject jsonObject = new JSONObject(responseContent);
                    final int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        LOG.d("post realTime event success ");
                        handleUploadSuccess();
                    } else {
                        LOG.e("post realTime event fail because of return code is not zero");
                    }
                } else {
                    handleUploadFail();
                    LOG.e("post realTime event fail because of http response code  is not 200");
                }
            } else {
                handleUploadFail();
                LOG.e("post realTime event fail because of no network");
            }
        } catch (IOException e) {
            handleUploadFail();
            LOG.e("post realTime event fail:", e);
            LOG.E("http", e.getMessage());

        } catch (Exception e) {
            handleUploadFail();
            LOG.e("post realTime event fail:", e);
        }
    }

    /**
     * Returns the JSON text of user, device and network fields plus the current time in
     * milliseconds as ts. version_code is the fixed value 753, not the result of getVersionCode.
     * On JSONException it returns an empty string.
     */
    private String buildPublicParams() {
        String userParam = "";
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("user_id", Account.getInstance().getUserName());
            userObj.put("device_id", ClientDataUtil.getEncodedDeviceId(BEvent.getAppContext()));
            userObj.put("network", "" + DeviceInfor.getNetAndApnType(BEvent.getAppContext()));
            userObj.put("channel_id", Device.CHANNEL_ID);
            userObj.put("app_platform", "501603");
            userObj.put("ts", "" + System.currentTimeMillis());
            userObj.put("model", DeviceInfor.mBrand + " " + DeviceInfor.mModelNumber);
            userObj.put("version_code", String.valueOf(753));
            userObj.put("ip", NetworkUtil.getIpAddress());
            userObj.put("imei", DeviceInfor.getOriginIMEI());
            userObj.put("os_ver", DeviceInfor.mAndroidVersion);
            userObj.put("inner_version", Device.APP_UPDATE_VERSION);
            userObj.put("app_version", Device.APP_UPDATE_VERSION);
            userObj.put("os_type", "android");
            userParam = userObj.toString();
        } catch (JSONException e) {
            LOG.e("buildPublicParams fail::", e);
        }
        return userParam;
    }

    /**
     * content is stored as a string, so the receiver sees escaped JSON text under params, for
     * example {"event_id":"e1","params":"{\"a\":1}"}. The JSONObject overload nests an object
     * instead.
     */
    private String buildDataParams(String content) {
        String params = "{}";
        try {
            JSONObject jsonParams = new JSONObject();
            if (!TextUtils.isEmpty(eventId)) {
                jsonParams.put("event_id", eventId);
                if (TextUtils.isEmpty(content)) {
                    jsonParams.put("params", "{}");
                } else {
                    jsonParams.put("params", content);
                }
            }
            // An empty eventId is sent as "" and empty content as the string "{}". These two puts
            // set the final values of both keys.
            jsonParams.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            jsonParams.put("params", TextUtils.isEmpty(content) ? "{}" : content);
            params = jsonParams.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
        }
        return params;
    }

    /**
     * params is nested as a JSON object. On a JSONException the result is the literal "{}".
     */
    private String buildDataParams(JSONObject jsonObject) {
        String params = "{}";
        try {
            JSONObject jp = new JSONObject();
            jp.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            jp.put("params", jsonObject == null ? "{}" : jsonObject);
            params = jp.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
        }
        return params;
    }

    private String buildDataParams(Map<String, String> map) {
        // Preset fastjson paramData from eventConfig takes priority. In that case the map is
        // ignored and cannot change the topic.
        if (eventConfig != null && eventConfig.getParamData() instanceof JSON) {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            json.put("params", eventConfig.getParamData());
            return json.toString();
        }
        String params = "{}";
        try {
            JSONObject jsonParams = new JSONObject();
            // Entries with empty keys or null values are dropped. For {topic:"t2", a:"1"}, the
            // task topic becomes "t2" and params is {"a":"1"}.
            if (map != null && !map.isEmpty()) {
                Set<Map.Entry<String, String>> entrySet = map.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        // A "topic" entry replaces the task's topic and is not sent inside params.
                        if (TextUtils.equals(TOPIC_KEY, entry.getKey())) {
                            topic = entry.getValue();
                        } else {
                            jsonParams.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }

            JSONObject jp = new JSONObject();
            jp.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            jp.put("params", jsonParams);
            params = jp.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
        }
        return params;
    }


    /**
     * 数据上报失败
     */
    protected void handleUploadFail() {
        // Only map-based tasks have params, so tasks built from JSON are never re-posted. The
        // event goes back to BEvent.postEvent under "eventInfo" with its original map.
        if (params == null) return;
        // A listener returning true from onUploadFailed stops the fallback re-post.
        boolean isIntercept = eventConfig != null && eventConfig.getUploadListener() != null && eventConfig.getUploadListener().onUploadFailed();
        if (isIntercept) return;
        BEvent.postEvent("eventInfo", eventId, params);
    }

    /**
     * 数据上报成功
     */
    protected void handleUploadSuccess() {
        // The listener hears of success only after status 200 and a body code of 0.
        if (eventConfig != null && eventConfig.getUploadListener() != null) {
            eventConfig.getUploadListener().onUploadSuccess();
        }
    }


}
