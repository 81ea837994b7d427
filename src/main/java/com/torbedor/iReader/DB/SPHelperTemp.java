package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * Preferences for passing state: tips shown, one-time flags, last positions.
 * Values are written at once with apply().
 */
public class SPHelperTemp {
    public static final String PREFS_NAME = "com.torbedor.iReader.SharedPreferences.temp";

    private static SPHelperTemp sInstance;

    private SharedPreferences prefs;

    public static synchronized SPHelperTemp getInstance() {
        if (sInstance == null) {
            sInstance = new SPHelperTemp();
        }
        return sInstance;
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = APP.getAppContext().getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
        }
        return prefs;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public void seFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
