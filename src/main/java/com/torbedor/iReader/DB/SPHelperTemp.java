package com.torbedor.iReader.DB;

/**
 * Preferences for passing state: tips shown, one-time flags, last positions.
 * Values are written at once with apply().
 */
public class SPHelperTemp extends SPHelper {
    public static final String PREFS_NAME = "com.torbedor.iReader.SharedPreferences.temp";

    private static SPHelperTemp sInstance;

    public static synchronized SPHelperTemp getInstance() {
        if (sInstance == null) {
            sInstance = new SPHelperTemp();
        }
        return sInstance;
    }

    private SPHelperTemp() {
        super(PREFS_NAME);
    }

    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public void seFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
