/*
 * Builds a JSON record for one named event, made of a topic, a formatted timestamp, a block of
 * account and device fields, and the caller's key/value pairs. The constructors only store the
 * topic and map. toJson assembles the whole object again on each call, so the time and the device
 * fields reflect the moment of serialization, not of construction. serialize returns that JSON as
 * a string. JSON errors are logged, and the object built so far is still returned.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends AbstractEvent {

    private String topic;
    /**
     * Held by reference with no copy, so changes the caller makes to the map before toJson runs
     * show up in the output.
     */
    private Map<String, String> params;

    public CustomEvent(String eventType, String topic, Map<String, String> params) {
        super(eventType);
        this.topic = topic;
        this.params = params;
    }

    public CustomEvent(String topic, Map<String, String> params) {
        // The two-argument form passes "kafka" as the event type to AbstractEvent.
        this("kafka", topic, params);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    JSONObject toJson() {

        // A fresh formatter is made per call, using a 24-hour clock with seconds in the default
        // time zone; a time of 2:05:09 in the afternoon prints as "14:05:09".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = simpleDateFormat.format(System.currentTimeMillis());

        JSONObject mainJson = new JSONObject();

        try {
            mainJson.put("topic", this.topic);
            mainJson.put("time", timeStr);
            mainJson.put("public_params", buildPublicParamsJson());
            mainJson.put("params", buildParamsJson());
        } catch (JSONException e) {
            LOG.E("UserCenter", "prepareEventJSON::" + e.toString());
        }
        return mainJson;
    }

    @Override
    String serialize() {
        return toJson().toString();
    }

    private JSONObject buildParamsJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (params != null && !params.isEmpty()) {

                Set<Entry<String, String>> entrySet = params.entrySet();

                Iterator<Entry<String, String>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> next = iterator.next();

                    // Entries with a null or empty key, or a null value, are dropped, while an
                    // empty-string value is kept; for example {"a":"1","":"2","b":null} becomes
                    // {"a":"1"}.
                    if (!TextUtils.isEmpty(next.getKey()) && next.getValue() != null) {
                        jsonObj.put(next.getKey(), next.getValue());
                    }

                }
            }
        } catch (JSONException e) {
            LOG.E("UserCenter", "generateJsonArrForBizParams::" + e.toString());
        }
        return jsonObj;
    }

    private JSONObject buildPublicParamsJson() {
        JSONObject obj = new JSONObject();
        try {
            // Every value is read at call time from the account, device info or app context;
            // version_code and app_platform are fixed strings.
            obj.put("user_id", Account.getInstance().getUserName());
            obj.put("device_id", ClientDataUtil.getEncodedDeviceId(BEvent.getAppContext()));
            obj.put("inner_version", ClientDataUtil.getPackageName(BEvent.getAppContext()));
            obj.put("version_code", String.valueOf(753));
            obj.put("channel_id", Device.CHANNEL_ID);
            obj.put("app_platform", "501603");
            obj.put("model", DeviceInfor.mBrand + " " + DeviceInfor.mModelNumber);
            obj.put("app_package", DeviceInfor.getApkPackageName());
            obj.put("imei", DeviceInfor.getOriginIMEI());
            obj.put("sim_num", ClientDataUtil.getSimSerialNumber(BEvent.getAppContext()));
            obj.put("sim_type", ClientDataUtil.getOperatorType(BEvent.getAppContext()));
            obj.put("ip", NetworkUtil.getIpAddress());
            obj.put("screen_size", ClientDataUtil.getScreenResolution(BEvent.getAppContext()));
            obj.put("oper_sys_ver", DeviceInfor.mAndroidVersion);
            obj.put("oper_sys_rom", DeviceInfor.getRomId());
            // Concatenating with "" turns the result into a string whatever type it returns.
            obj.put("network", "" + DeviceInfor.getNetAndApnType(BEvent.getAppContext()));
        } catch (JSONException e) {
            LOG.E("UserCenter", "generateJsonObjForPublicParams fail::" + e.toString());
        }
        return obj;
    }

}
