/*
 * Wraps one named SharedPreferences file with typed getters and setters. The preferences and a
 * single editor are loaded lazily on first use and then reused. Each put method writes through
 * that editor and commits at once, while putStringNoCommit queues a value for a later commit() so
 * several writes can be saved together.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * SharedPreferences 助手类
 *
 */
public class SharedPrefsHelper{

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String prefsName;

    private static SharedPrefsHelper sBookKeys;

    /** The per-book numbers that BookKeyStore keeps ("bookKey" + id). */
    public static synchronized SharedPrefsHelper getInstance() {
        if (sBookKeys == null) {
            sBookKeys = new SharedPrefsHelper(APP.getAppContext(), BookKeyStore.PREFS_NAME);
        }
        return sBookKeys;
    }

    /**
     * Only stores the context and file name; the file is not opened until the first get or put.
     */
    public SharedPrefsHelper(Context context, String sharedPrefsName){
        this.context = context;
        this.prefsName = sharedPrefsName;
    }

    @SuppressLint("CommitPrefEdits")
	private void ensurePrefs(){
        if (prefs == null){
            prefs = context.getSharedPreferences(prefsName, APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    public synchronized String getString(String key, String defaultValue){
        ensurePrefs();
        return prefs.getString(key, defaultValue);
    }

    public synchronized void putString(String key, String value){
        ensurePrefs();
        editor.putString(key, value);
        // commit writes synchronously, and the success flag it returns is ignored here.
        editor.commit();
    }

    public synchronized int getInt(String key, int defaultValue){
        ensurePrefs();
        return prefs.getInt(key, defaultValue);
    }

    public synchronized void putInt(String key, int value){
        ensurePrefs();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized long getLong(String key, long defaultValue){
        ensurePrefs();
        return prefs.getLong(key, defaultValue);
    }

    public synchronized void putLong(String key, long value){
        ensurePrefs();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized float getFloat(String key, float defaultValue){
        ensurePrefs();
        return prefs.getFloat(key, defaultValue);
    }

    public synchronized void putFloat(String key, float value){
        ensurePrefs();
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue){
        ensurePrefs();
        return prefs.getBoolean(key, defaultValue);
    }

    public synchronized void putBoolean(String key, boolean value){
        ensurePrefs();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns this so calls can be chained, e.g. putStringNoCommit(a, x).putStringNoCommit(b,
     * y).commit().
     */
    public SharedPrefsHelper putStringNoCommit(String key, String value){
        ensurePrefs();
        editor.putString(key, value);
        return this;
    }

    public void commit(){
        editor.commit();
    }

}
