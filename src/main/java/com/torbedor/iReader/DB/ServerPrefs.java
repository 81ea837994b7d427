/*
 * Wraps the SharedPreferences file iReaderServer.xml behind a singleton that loads it lazily.
 * String values are written only while the file on disk is within 2048 bytes. Reads and writes go
 * through synchronized methods that load the preferences on first use and reuse one editor.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

public final class ServerPrefs {
    
    // preferences filename
    public static final String        SERVER_PREFS_FILE            = "iReaderServer.xml";
    
    // ServerPrefs instance
    private static ServerPrefs        instance                     = null;
    
    
    private SharedPreferences         prefs;
    private SharedPreferences.Editor  editor;
    
    /**
     * ServerPrefs实例化，单例模式
     * @return ServerPrefs
     */
    public static ServerPrefs getInstance()
    {
		synchronized (ServerPrefs.class)
		{
	        if (instance == null)
	        {
	            instance = new ServerPrefs();
	        }
	        return instance;
		}
    }
    
    /**
     * 初始化
     */
    public void init()
    {
        initPrefs();
    }
    
	/**
     * 清除preferences
     */
    @SuppressLint("ApplySharedPref")
    public void clear()
    {
    	// Deletes the file on disk, then clears the in-memory copy. prefs must already be loaded
    	// by init or a get/put call, and any exception ends the method silently.
    	try {    		
    		FILE.delete(PATH.getSharePrefsDir() + SERVER_PREFS_FILE);
    		prefs.edit().clear().commit();
    	} catch (Exception e) {
    		return;
    	}
    }
    
	/**
	 * 初始化Preferences
	 */
	@SuppressLint("CommitPrefEdits")
	private void initPrefs()
	{
		if (prefs == null)
		{
			prefs = IreaderApplication.getInstance().getSharedPreferences(SERVER_PREFS_FILE, APP.getPreferenceMode());
            editor = prefs.edit();
		}
	}
    
	public synchronized String getString(final String key, final String defValue)
	{
	    initPrefs();
	    return prefs.getString(key, defValue);
	}


	/**
	 * The limit is checked against the file's size before this write. A write accepted at 2000
	 * bytes can therefore leave the file above 2048, and the next write is then refused with
	 * false. A file of exactly 2048 bytes still accepts a write.
	 */
	public synchronized boolean putStringLimited(final String key, final String value) {
		initPrefs();
		long size = FILE.getSize(PATH.getSharePrefsDir() + SERVER_PREFS_FILE);
		// 限制大小为2K
		if (size > 2048) {
			return false;
		} else {
		    editor.putString(key, value);
		    editor.commit();
		    return true;
		}
	}
}
