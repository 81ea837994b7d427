package com.torbedor.iReader.app;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The test settings of the "dg" screen (DgConfigActivity): server environment (1 grey, 2
 * simulation, 3 live), the simulation number, the push topic, and overrides of the channel and the
 * inner version. reload() reads what the screen saved.
 */
public class DebugSettings {
    public static final String PREFS_NAME = "com.torbedor.iReader.dg.SP";

    public static int urlType = 3;
    public static int configureValue;
    public static int topic = 3;

    public static void reload() {
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
        urlType = prefs.getInt("com.torbedor.iReader.UrlType", 3);
        configureValue = prefs.getInt("com.torbedor.iReader.configure", 0);
        topic = prefs.getInt("com.torbedor.iReader.topic", 3);
        String channel = prefs.getString("com.torbedor.iReader.channel", null);
        if (!TextUtils.isEmpty(channel)) {
            Device.CHANNEL_ID = channel;
            Device.channelId = channel;
        }
        String version = prefs.getString("com.torbedor.iReader.innerversion", null);
        if (!TextUtils.isEmpty(version)) {
            Device.APP_UPDATE_VERSION = version;
        }
    }
}
