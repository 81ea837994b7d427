/*
 * Event that serializes to one tab-separated line: the local time as yyyy-MM-dd HH:mm:ss, the
 * event name, a JSON object of account and device fields built at that moment, and the parameter
 * JSON. Parameters arrive either as a ready JSON string or as a map turned into JSON once in the
 * constructor. toJson returns null, so serialize alone produces output.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogLineEvent extends AbstractEvent {
    //事件参数，页面格式化完的json格式字符串
    private String paramJson;
    //事件名称
    private String eventName;
    /**
     * Only picks a branch in serialize, and both branches append the same fields.
     */
    private int dataType;

    //构造事件
    public LogLineEvent(String eventType, int dataType, String eventName, String jsonParam) {
        super(eventType);

        this.eventName = eventName;
        paramJson = jsonParam;
        this.dataType = dataType;
    }

    //构造事件
    public LogLineEvent(String eventType, int dataType, String eventName, Map<String, String> param) {
        // The map is turned into JSON here, so changes to it after construction do not appear in
        // the line.
        super(eventType);

        this.eventName = eventName;
        paramJson = mapToJson(param);
        this.dataType = dataType;
    }

    @Override
    JSONObject toJson() {
        return null;
    }

    @Override
    String serialize() {
        StringBuilder line = new StringBuilder();
        // 时间
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String cTime=sdf.format(System.currentTimeMillis());
        line.append(cTime);
        line.append("\t");

        // Example line: time, tab, eventName, tab, public JSON, tab, paramJson.
        switch (dataType) {
            case EventConfig.DATA_TYPE_BOOKSTORE:
            case EventConfig.DATA_COLLECT_APP: {
                // 事件名称
                line.append(eventName);
                line.append("\t");

                // 公共字段
                line.append(buildPublicParams());
                line.append("\t");

                // 日志正文
                line.append(paramJson);

                break;
            }
            default: {
                // 事件名称
                line.append(eventName);
                line.append("\t");

                // 公共字段
                line.append(buildPublicParams());
                line.append("\t");

                // 日志正文
                line.append(paramJson);

                break;
            }
        }

        return line.toString();
    }

    /**
     * Reads account, device and network values at call time; on JSONException it returns "",
     * leaving that column empty.
     */
    private String buildPublicParams() {
        JSONObject publicParams = null;
        String params = "";
        try {
            publicParams = new JSONObject();
            String userId = Account.getInstance().getUserName();
            String deviceId = ClientDataUtil.getEncodedDeviceId(BEvent.getAppContext());
            publicParams.put("user_id", userId);
            publicParams.put("device_id", deviceId);
            publicParams.put("inner_version", Device.APP_UPDATE_VERSION);
            publicParams.put("network", "" + DeviceInfor.getNetAndApnType(BEvent.getAppContext()));
            publicParams.put("channel_id", Device.CHANNEL_ID);
            // app_platform and version_code are fixed literals, not read from the device.
            publicParams.put("app_platform", "501603");
            // Milliseconds since the epoch, stored as a string.
            publicParams.put("ts", "" + System.currentTimeMillis());
            publicParams.put("model", DeviceInfor.mBrand + " " + DeviceInfor.mModelNumber);
            publicParams.put("version_code", String.valueOf(753));
            publicParams.put("ip", NetworkUtil.getIpAddress());
            publicParams.put("imei", DeviceInfor.getOriginIMEI());
            publicParams.put("os_ver", DeviceInfor.mAndroidVersion);
            publicParams.put("os_type", "android");

            params = publicParams.toString();
        } catch (JSONException e) {
            LOG.e("buildPublicParams fail::", e);
        }

        return params;
    }

    /**
     * Skips null or empty keys and null values; a null or empty map, or any exception, gives "{}".
     * For example {"a":"1","":"x"} becomes {"a":"1"}.
     */
    private String mapToJson(Map<String, String> param) {
        String target = "{}";
        try {
            JSONObject obj = new JSONObject();
            if (param != null && !param.isEmpty()) {
                Set<String> keys = param.keySet();
                for (String k : keys) {
                    if (!TextUtils.isEmpty(k)) {
                        String val = param.get(k);
                        if (val != null)
                            obj.put(k, val);
                    }
                }
            }
            target = obj.toString();
        } catch (Exception e) {

        }
        return target;
    }
}
