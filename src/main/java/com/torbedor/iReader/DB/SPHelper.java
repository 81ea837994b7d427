package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The app's main preferences: settings and state that stay.
 * Values are written at once with apply().
 */
public class SPHelper {
    public static final String PREFS_NAME = "com.torbedor.iReader.SharedPreferences";

    private static SPHelper sInstance;

    private final String name;
    private SharedPreferences prefs;

    public static synchronized SPHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SPHelper(PREFS_NAME);
        }
        return sInstance;
    }

    /** Preferences kept in the file of the given name. */
    SPHelper(String name) {
        this.name = name;
    }

    synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = APP.getAppContext().getSharedPreferences(name, APP.getPreferenceMode());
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

    /** Whether readers' ideas are shown in books; on unless turned off. */
    public boolean isIdeaSwitchOn() {
        return getBoolean("idea_switch", true);
    }
}
