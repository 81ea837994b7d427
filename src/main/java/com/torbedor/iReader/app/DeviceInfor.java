package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Screen, model and network facts of this device. Network types as in Device: -1 none, 0 2G or
 * unknown mobile, 1 3G, 2 4G, 3 Wi-Fi; the last one seen is kept until ConnectivityChangeReceiver
 * sets a new one.
 */
public class DeviceInfor {
    public enum DisplayType {PHONE, PAD}

    public enum ScreenInch {TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN}

    public static final int NET_NONE = -1;
    public static final int NET_2G = 0;
    public static final int NET_3G = 1;
    public static final int NET_4G = 2;
    public static final int NET_WIFI = 3;

    public static String mModelNumber = Build.MODEL;
    public static String mBrand = Build.BRAND;
    public static String mAndroidVersion = Build.VERSION.RELEASE;
    public static DisplayType mScreenType = DisplayType.PHONE;

    private static int sNetType = Integer.MIN_VALUE;
    private static String sUrlParams = "";

    static void init(Context context) {
        mScreenType = isTabletDevice() ? DisplayType.PAD : DisplayType.PHONE;
        setNetType(getNetTypeImmediately(context));
        setURL(context);
    }

    private static DisplayMetrics metrics(Context context) {
        return (context == null ? APP.getAppContext() : context).getResources().getDisplayMetrics();
    }

    public static int DisplayWidth() {
        return DisplayWidth(APP.getAppContext());
    }

    public static int DisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int DisplayHeight() {
        return DisplayHeight(APP.getAppContext());
    }

    public static int DisplayHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float displayDensity(Context context) {
        return metrics(context).density;
    }

    public static float getDensityDpiY() {
        return metrics(null).ydpi;
    }

    /** The screen as "width*height", as the cover and store pages ask for it (p5). */
    public static String getLCDType() {
        DisplayMetrics m = metrics(null);
        return Math.min(m.widthPixels, m.heightPixels) + "*" + Math.max(m.widthPixels, m.heightPixels);
    }

    /** The screen diagonal, rounded to whole inches and kept within TWO and TEN. */
    public static ScreenInch getScreenInch() {
        DisplayMetrics m = metrics(null);
        double w = m.widthPixels / (double) m.xdpi;
        double h = m.heightPixels / (double) m.ydpi;
        int inch = (int) Math.round(Math.sqrt(w * w + h * h));
        inch = Math.max(2, Math.min(10, inch));
        return ScreenInch.values()[inch - 2];
    }

    public static boolean isTabletDevice() {
        return (APP.getAppContext().getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    public static boolean isEMUI() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /** Immersive (translucent system bar) reading needs KitKat or later. */
    public static boolean isCanImmersive(Context context) {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    // ---------------------------------------------------------------- identity

    public static String getIMEI() {
        return Device.deviceId;
    }

    public static String getOriginIMEI() {
        return getIMEI();
    }

    public static String getDeviceId() {
        return Device.deviceId;
    }

    public static String getRomId() {
        return Build.DISPLAY;
    }

    public static String getApkPackageName() {
        return APP.getPackageName();
    }

    /** "1" China Unicom, "2" China Mobile, "3" China Telecom, "" unknown or no SIM. */
    public static String getSimType() {
        TelephonyManager tm = (TelephonyManager) APP.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(op)) {
            return "";
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return "1";
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007")) {
            return "2";
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return "3";
        }
        return "";
    }

    public static String getLocalMacAddress() {
        try {
            WifiManager wm = (WifiManager) APP.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The device part of every request: channel, version, screen, model, network and device id. */
    public static ArrayMap<String, String> getBaseParams(Context context) {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("p2", Device.P2);
        map.put("p3", Device.APP_UPDATE_VERSION);
        map.put("p5", getLCDType());
        map.put("p16", mModelNumber);
        map.put("p21", String.valueOf(getNetType(context)));
        map.put("p22", mAndroidVersion);
        map.put("p25", Device.deviceId);
        return map;
    }

    /** Rebuilds the device query string after a network change. */
    public static void setURL(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : getBaseParams(context).entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(urlEncode(e.getValue()));
        }
        sUrlParams = sb.toString();
    }

    static String getURLParams() {
        return sUrlParams;
    }

    // ---------------------------------------------------------------- network

    public static synchronized void setNetType(int type) {
        sNetType = type;
    }

    /** The type last recorded, measured once if none has been. */
    public static synchronized int getNetType(Context context) {
        if (sNetType == Integer.MIN_VALUE) {
            sNetType = getNetTypeImmediately(context);
        }
        return sNetType;
    }

    public static synchronized int getLastNetType(Context context) {
        return getNetType(context);
    }

    public static int getNetTypeImmediately(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return getNetTypeImmediately(context, cm == null ? null : cm.getActiveNetworkInfo());
    }

    public static int getNetTypeImmediately(Context context, NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NET_NONE;
            }
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NET_3G;
            default:
                return NET_2G;
        }
    }

    /** The network type as reports carry it. */
    public static int getNetAndApnType(Context context) {
        return getNetType(context);
    }

    /** The network as the comic screens name it: -1 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G. */
    public static int parserNetType() {
        switch (getNetType(APP.getAppContext())) {
            case NET_NONE:
                return -1;
            case NET_WIFI:
                return 1;
            case NET_3G:
                return 3;
            case NET_4G:
                return 4;
            default:
                return 2;
        }
    }
}
