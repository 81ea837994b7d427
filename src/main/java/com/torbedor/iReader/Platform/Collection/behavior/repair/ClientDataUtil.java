/*
 * Static helpers that collect app, device, network and account values and turn them into strings
 * for reporting: dates as yyyyMMdd integers, MD5-based session ids and signatures, form query
 * strings, and the full clientData parameter map. Most getters catch their own exceptions and
 * return an empty string, -1 or an unknown code instead of throwing, so buildClientDataParams can
 * call them one after another without its own error handling. signParams is the signing step
 * EventUploadTask applies to its form fields. generateSessionId and buildClientDataParams also
 * write values into SPHelperTemp as a side effect.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ta.utdid2.device.UTDevice;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.ui.activity.NetWarnDialog;
import app.upload2.AppTopics;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 上报数据工具类
 */
public final class ClientDataUtil {

    /**
     * Throwing here stops instantiation even through reflection, so the class only serves its
     * static methods.
     */
    private ClientDataUtil() {
        throw new AssertionError();
    }

    /**
     * Passing -1 means the current time, and any other value is read as epoch milliseconds. The
     * pattern gives eight digits in year, month, day order, which fits in an int and sorts like
     * the date.
     */
    public static int toDateInt(long l) {
        CharSequence s = DateFormat.format("yyyyMMdd", l == -1 ? new Date() : new Date(l));
        return Integer.parseInt(s.toString());
    }

    /**
     * 当前网络类型是否在配置的列表中
     *
     * @return 是否在列表中
     */
    public static boolean isDeviceInWhitelist() {
        // The result stays false unless the user has accepted the network warning. After that,
        // networkType is read as a comma-separated list, and the current Device.getNetType() value
        // as a string must match one entry, ignoring case. For example, networkType "1,3" with net
        // type 3 returns true.
        boolean in = false;
        if (NetWarnDialog.hasAcceptedNetWarn()) {
            if (EventConstants.networkType.equals("-1")) {
                // 如果是-1，那么就是所有用户
                return true;
            }
            String device = String.valueOf(Device.getNetType());
            String s[] = EventConstants.networkType.split(",");
            // split returns no elements only when the string holds nothing but commas, and in that
            // case the raw string is compared directly.
            int size = s == null ? 0 : s.length;
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    if (s[i].equalsIgnoreCase(device)) return true;
                }
            } else {
                in = EventConstants.networkType.equalsIgnoreCase(device);
            }
        }
        return in;
    }

    /**
     * Builds an 18-digit stamp from the two-digit year, month, day, 24-hour time and a zero-padded
     * six-digit random number (0 to 999999). It puts the user name and an underscore in front and
     * returns the MD5 of the result.
     */
    @SuppressLint("DefaultLocale")
    public static String generateSessionId(Context context) {
        String sessionId = "";
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // The generator is seeded from the clock, so two calls in the same millisecond produce
            // the same random part.
            Random random = new Random(System.currentTimeMillis());
            int random6Numbers = Math.abs(random.nextInt()) % 1000000;
            sessionId = String.format("%02d%02d%02d%02d%02d%02d%06d", year % 100, month, day, hour24, minutes, second, random6Numbers);
            sessionId = MD5.getMD5(Account.getInstance().getUserName() + "_" + sessionId);
            LOG.d("sessionId::" + sessionId);
            return sessionId;
        } catch (Exception e) {
            // On any failure the id becomes the literal "unknown" rather than an empty string.
            sessionId = "unknown";
            LOG.e("generateSession::" + e);
            return sessionId;
        } finally {
            // The finally block stores whatever id is returned, including "unknown", under
            // SESSION_ID_KEY, so the stored value matches the last result.
            SPHelperTemp.getInstance().setString(EventConstants.SESSION_ID_KEY, sessionId);
        }
    }

    /**
     * Takes the UTDevice utdid and URL-encodes it with Util.urlEncode. Any exception yields an
     * empty string, so callers can put the result straight into a map.
     */
    public static String getEncodedDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = UTDevice.getUtdid(context);
            deviceId = Util.urlEncode(deviceId);
        } catch (Exception e) {
            LOG.e("Could not get device id");
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取应用包名
     *
     * @param context
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取应用名称
     *
     * @param context
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not get app name");
        }
        return appName;
    }

    /**
     * 获取应用版本号
     *
     * @param context
     */
    public static Integer getVersionCode(Context context) {

        // Returns -1 when the package info cannot be read.
        Integer versionCode = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            LOG.e("Could not get versionCode:", e);
        }
        return versionCode;
    }

    /**
     * 获取应用版本名称
     *
     * @param context
     */
    public static String getVersionName(Context context) {

        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            LOG.e("Could not get versionName:", e);
        }
        return versionName;
    }

    /**
     * 获取屏幕分辨率
     */

    public static String getScreenResolution(Context context) {
        // pDm is filled first with getMetrics so the catch block has a fallback. getRealMetrics is
        // reached through reflection and reports the full display including system bars. If the
        // lookup or the call fails, the app-area metrics are used instead.
        WindowManager pWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics pDm = new DisplayMetrics();
        String resolution = "";
        try {
            Display pDisplay = pWindowManager.getDefaultDisplay();
            pDisplay.getMetrics(pDm);

            DisplayMetrics tmpDm = new DisplayMetrics();
            Class pDisplayClass = Class.forName("android.view.Display");
            Method method = pDisplayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(pDisplay, tmpDm);
            // The longer side always comes first regardless of orientation, so a 1080 by 1920
            // portrait screen gives "1920x1080". Locale.US keeps the digits ASCII.
            resolution = String.format(Locale.US, "%dx%d", Math.max(tmpDm.widthPixels, tmpDm.heightPixels), Math.min(tmpDm.widthPixels, tmpDm.heightPixels));
        } catch (Exception e) {
            resolution = String.format(Locale.US, "%dx%d", Math.max(pDm.widthPixels, pDm.heightPixels), Math.min(pDm.widthPixels, pDm.heightPixels));
        }
        return resolution;
    }

    /**
     * 获取IMEI号
     */
    public static String getImei(Context context) {
        // Returns the telephony device id, or an empty string if the call throws, for example a
        // SecurityException when phone-state permission is missing.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            LOG.e("Could not get IMEI:", e);
        }
        return imei;
    }


    public static String getSimSerialNumber(Context context) {
        // Follows the same pattern as getImei. A null serial is passed through, and
        // buildClientDataParams maps it to an empty string.
        String serialNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            serialNumber = tm.getSimSerialNumber();
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
        }
        return serialNumber;
    }


    /**
     * Returns a string. It is one of the OPERATOR_ codes for a recognised MCC+MNC value, or the
     * raw operator string for any other value. It is OPERATOR_UNKNOWN when the service is absent,
     * the SIM is not ready, the operator is empty or a call throws. For example, "46001" gives "1"
     * and "46003" gives "3".
     */
    public static String getOperatorType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                int simState = telephonyManager.getSimState();

                if (simState == TelephonyManager.SIM_STATE_READY) {

                    String operator = telephonyManager.getSimOperator();
                    if (operator.length() <= 0) {
                        return OPERATOR_UNKNOWN + "";
                    }
                    if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                        return OPERATOR_CHINA_MOBILE + "";
                    } else if (operator.equals("46001")) {
                        return OPERATOR_CHINA_UNICOM + "";
                    } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                        return OPERATOR_CHINA_TELECOM + "";
                    } else {
                        return operator;
                    }
                }
            }
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
        }
        return OPERATOR_UNKNOWN + "";
    }

    /**
     * getOperatorType returns these codes as strings. The numbering does not follow declaration
     * order, so compare against the constants, not their positions.
     */
    public static final int OPERATOR_CHINA_MOBILE = 0;
    public static final int OPERATOR_CHINA_UNICOM = 1;
    public static final int OPERATOR_UNKNOWN = 2;
    public static final int OPERATOR_CHINA_TELECOM = 3;


    /**
     * Computes the MD5 of the app update version, channel id, version code and user name,
     * concatenated with no separators. When the account has no user name, the one saved under
     * "UserName" in SPHelper is used. Returns an empty string if anything throws.
     */
    public static String getClientDataSign(Context context) {
        String sign = "";
        try {
            String appVersion = Device.APP_UPDATE_VERSION;
            String freeChanel = Device.CHANNEL_ID;
            int versionCode = ClientDataUtil.getVersionCode(context);
            String userName = Account.getInstance().getUserName();
            userName = TextUtils.isEmpty(userName) ? SPHelper.getInstance().getString("UserName", "") : userName;
            sign = MD5.getMD5(appVersion + freeChanel + versionCode + userName);
        } catch (Exception e) {
            LOG.e("Could not get clientdata sign");
        }
        return sign;
    }

    /**
     * Joins entries as key=value pairs with & in the map's iteration order, skipping empty keys
     * and null values. Only values are URL-encoded, using the platform default charset. The
     * trailing & is cut off, so {a: "x y"} gives "a=x+y" and an empty map gives "".
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder queryString = new StringBuilder(10);
        queryString.setLength(0);
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            if (entry != null) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (TextUtils.isEmpty(k) || v == null) continue;

                queryString.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
            }
        }

        String queryResault = queryString.toString();
        return (queryResault.length() < 1) ? "" : queryResault.substring(0, queryResault.length() - 1);
    }

    /**
     * 对参数排序签名
     *
     * @return
     */
    public static String signParams(Map<String, String> params, String ignoreKey) {
        // Keys are sorted so the signature does not depend on map order. Entries with empty keys
        // or null values are left out, and the rest form k=v pairs joined by &, with the value
        // under ignoreKey reversed. With {b:"2", a:"1", topic:"xy"} and ignoreKey "topic", the
        // hashed text is "a=1&b=2&topic=yx". Values are not URL-encoded here.
        List<String> keys = new ArrayList(params.keySet());
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (TextUtils.isEmpty(k)) continue;

            String v = params.get(k);
            if (v == null) continue;

            if (sb.length() > 0) sb.append("&");
            sb.append(k);
            sb.append("=");

            if (k.equals(ignoreKey)) {
                v = new StringBuffer(v).reverse().toString();
            }

            sb.append(v);
        }
        String sign = MD5.getMD5(sb.toString());
        return sign;
    }

    /**
     * 构建clientData类型信息
     *
     * @return
     */
    public static ArrayMap<String, String> buildClientDataParams() {
        String packageName = ClientDataUtil.getPackageName(BEvent.getAppContext());
        int versionCode = ClientDataUtil.getVersionCode(BEvent.getAppContext());
        String versionName = ClientDataUtil.getVersionName(BEvent.getAppContext());
        String resolution = ClientDataUtil.getScreenResolution(BEvent.getAppContext());
        String imei = ClientDataUtil.getImei(BEvent.getAppContext());
        // An empty IMEI increments a persisted counter and clears the IMEI flag, while a present
        // one sets the flag. SPHelperTemp therefore records the outcome of the latest read.
        if (TextUtils.isEmpty(imei)) {
            int count = SPHelperTemp.getInstance().getInt(EventConstants.IMEI_COUNT_KEY, 0);
            SPHelperTemp.getInstance().setInt(EventConstants.IMEI_COUNT_KEY, (++count));
            SPHelperTemp.getInstance().setBoolean(EventConstants.IMEI_KEY, false);
        } else {
            SPHelperTemp.getInstance().setBoolean(EventConstants.IMEI_KEY, true);
        }
        String deviceId = ClientDataUtil.getEncodedDeviceId(BEvent.getAppContext());
        String phoneApn = ClientDataUtil.getOperatorType(BEvent.getAppContext());
        String simNum = ClientDataUtil.getSimSerialNumber(BEvent.getAppContext());
        int netAndApnType = DeviceInfor.getNetAndApnType(BEvent.getAppContext());
        ArrayMap<String, String> clientMaps = new ArrayMap<String, String>();
        // The type and topic fields mark this map as clientData. rgt, app_platform and the empty
        // channel and phone fields are fixed values.
        clientMaps.put("type", "clientData");
        clientMaps.put("package_name", packageName);
        clientMaps.put("app_version", Device.APP_UPDATE_VERSION);
        clientMaps.put("device_id", deviceId);
        clientMaps.put("user_id", Account.getInstance().getUserName());
        clientMaps.put("rgt", "7");

        clientMaps.put("channel_id", Device.CHANNEL_ID);
        clientMaps.put("channel_id2", "");
        clientMaps.put("channel_inner", "");

        clientMaps.put("os_version", Build.VERSION.RELEASE);
        clientMaps.put("app_platform", "501603");

        clientMaps.put("resolution", resolution);
        clientMaps.put("network", netAndApnType + "");
        clientMaps.put("version_code", versionCode + "");
        clientMaps.put("version_name", versionName);
        clientMaps.put("device_manufacturer", Build.MANUFACTURER);//手机厂商
        clientMaps.put("device_brand", Build.BRAND);//手机品牌
        clientMaps.put("device_model", Build.MODEL);//手机型号
        clientMaps.put("imei", imei);
        clientMaps.put("phone_apn", phoneApn);
        // getSimSerialNumber may return null, so it is mapped to an empty string here.
        clientMaps.put("sim_num", simNum == null ? "" : simNum);
        clientMaps.put("phone_num", "");
        clientMaps.put("topic", AppTopics.USER_CLIENTDATA);
        return clientMaps;

    }

}
