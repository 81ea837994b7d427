package com.torbedor.iReader.app;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;

/**
 * What the app reports about itself and this device to its server: version, channel, device id and
 * the network type. Network types: -1 none, 0 2G or unknown mobile, 1 3G, 2 4G, 3 Wi-Fi.
 */
public class Device {
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String DEVICE_NAME = Build.MODEL;
    public static final String BUILD_INFO = Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE;

    /** The inner version that the server and the "iReader_version" preference compare. */
    public static String APP_UPDATE_VERSION = "7100";
    public static String CHANNEL_ID = "101";
    public static String channelId = CHANNEL_ID;
    /** The channel and version pair sent as p2 with requests. */
    public static String P2 = CHANNEL_ID;
    public static String deviceParam = CHANNEL_ID;
    public static String deviceId = "";

    private static final String VERSION_NAME = "7.10.0";

    public static synchronized void init() {
        Context context = APP.getAppContext();
        if (TextUtils.isEmpty(deviceId)) {
            String stored = SPHelper.getInstance().getString("device_id", "");
            if (TextUtils.isEmpty(stored)) {
                stored = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(stored)) {
                    stored = Long.toHexString(System.currentTimeMillis());
                }
                SPHelper.getInstance().setString("device_id", stored);
            }
            deviceId = stored;
        }
        String channel = SPHelper.getInstance().getString(KEY_CHANNEL_ID, "");
        if (!TextUtils.isEmpty(channel)) {
            CHANNEL_ID = channel;
            channelId = channel;
        }
        P2 = CHANNEL_ID;
        deviceParam = CHANNEL_ID;
        DeviceInfor.init(context);
    }

    public static int getNetType() {
        return DeviceInfor.getNetType(APP.getAppContext());
    }

    public static int getNetType(Context context) {
        return DeviceInfor.getNetType(context);
    }

    public static int getNetworkType() {
        return getNetType();
    }

    public static int getNetworkType(Context context) {
        return getNetType(context);
    }

    public static int getCurrentNetType() {
        return DeviceInfor.getNetTypeImmediately(APP.getAppContext());
    }

    public static int d() {
        return getNetType();
    }

    /** The network type under the name the download and voice code use (3: Wi-Fi). */
    public static int getDeviceType() {
        return getNetType();
    }

    public static String getVersion() {
        return VERSION_NAME;
    }

    public static String getVersionId() {
        return APP_UPDATE_VERSION;
    }

    public static String getChannel() {
        return CHANNEL_ID;
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }

    public static String getP3() {
        return APP_UPDATE_VERSION;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getImei() {
        return DeviceInfor.getIMEI();
    }

    public static String getImsi() {
        return "";
    }

    public static String getDeviceInfo() {
        return "p2=" + P2 + "&p3=" + APP_UPDATE_VERSION + "&p16=" + DeviceInfor.urlEncode(DEVICE_NAME)
                + "&p21=" + getNetType() + "&p22=" + DeviceInfor.urlEncode(Build.VERSION.RELEASE);
    }
}
