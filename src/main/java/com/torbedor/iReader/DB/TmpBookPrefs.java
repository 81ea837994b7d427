/*
 * Stores temporary reading values as typed key/value pairs in one SharedPreferences file behind a
 * singleton. The preferences are loaded either from a caller's Context through init, or from the
 * application through initDefault or any accessor. Whichever runs first wins, since both paths
 * assign only while prefs is null. Every put commits through one reused editor, and all accessors
 * are synchronized on the instance.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * 用来存储临时阅读的书籍
 */
public class TmpBookPrefs {
	
	public static final String TMP_BOOK_PREFS_NAME = "com.torbedor.iReader.SharedPreferences.tmpBook";
	
	// preferences instance
    private static TmpBookPrefs        instance                     = null;
	private SharedPreferences prefs;
	private SharedPreferences.Editor 	   editor;
	
	/**
	 * 实例化
	 */
	public static TmpBookPrefs getInstance()
	{
		if (instance == null)
        {
			instance = new TmpBookPrefs();
        }
        return instance;
	}
	
	/**
	 * 获取Preferences
	 */
    public SharedPreferences getPrefs()
    {
        // Returns null until init, initDefault or an accessor has loaded the preferences.
        return prefs;
    }
	
    /**
     * 初始化
     */
    public void initDefault()
    {
    	ensurePrefs();
    }
    
	/**
     * 初始化
     * @param context 用于获取Preferences的上下文
     */
    public void init(Context context)
    {
        initPrefs(context);
    }
    
    /**
	 * 初始化Perferences
	 */
	@SuppressLint("CommitPrefEdits")
	private void initPrefs(Context context)
	{
		// A later init with another Context is ignored once prefs is set.
		if (prefs == null)
		{
			prefs = context.getSharedPreferences(TMP_BOOK_PREFS_NAME, APP.getPreferenceMode());
            editor = prefs.edit();
		}
	}
    
    /**
	 * 检查Perferences是否被实例化，没有则默认加载
	 */
	@SuppressLint("CommitPrefEdits")
	private void ensurePrefs()
	{
		if (prefs == null)
		{
			prefs = IreaderApplication.getInstance().getSharedPreferences(TMP_BOOK_PREFS_NAME, APP.getPreferenceMode());
            editor = prefs.edit();
		}
	}
    
	/**
	 * Each getter loads the application-wide preferences on first use, so it works without init.
	 * It returns defValue when the key is absent.
	 */
	public synchronized String getString(final String key, final String defValue)
	{
	    ensurePrefs();
	    return prefs.getString(key, defValue);
	}
	
	public synchronized void putString(final String key, final String value)
	{
	    ensurePrefs();
	    editor.putString(key, value);
	    // commit writes to disk before returning and blocks the calling thread, unlike apply. The
	    // other put methods and remove do the same.
	    editor.commit();
	}
	
	public synchronized int getInt(final String key, final int defValue)
	{
	    ensurePrefs();
	    return prefs.getInt(key, defValue);
	}
	
	public synchronized void putInt(final String key, final int value)
	{
	    ensurePrefs();
	    editor.putInt(key, value);
	    editor.commit();
	}
	
	public synchronized long getLong(final String key, final long defValue)
	{
	    ensurePrefs();
	    return prefs.getLong(key, defValue);
	}
	
	public synchronized void putLong(final String key, final long value)
	{
	    ensurePrefs();
	    editor.putLong(key, value);
	    editor.commit();
	}
	
	public synchronized float getFloat(final String key, final float defValue)
	{
	    ensurePrefs();
	    return prefs.getFloat(key, defValue);
	}
	
	public synchronized void putFloat(final String key, final float value)
	{
	    ensurePrefs();
	    editor.putFloat(key, value);
	    editor.commit();
	}
	
	public synchronized boolean getBoolean(final String key, final boolean defValue)
	{
	    ensurePrefs();
	    prefs.getBoolean(key, defValue);
	    return prefs.getBoolean(key, defValue);
	}
	
	public synchronized void putBoolean(final String key, final boolean value)
	{
	    ensurePrefs();
	    editor.putBoolean(key, value);
	    editor.commit();
	}
	
	public synchronized void remove(final String key)
    {
        ensurePrefs();
        // After removal, getters return their defValue for this key.
        editor.remove(key);
        editor.commit();
    }
}
