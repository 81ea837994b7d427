/*
 * Holds one day-theme preset read from a named SharedPreferences file. load opens the file, fills
 * the public fields from fixed keys with built-in defaults, and keeps the preferences handle so
 * each setter can update its field and pass the same key and value to Util.setSetting. The
 * constructor is private, so instances come only from load, which attaches the handle before
 * returning. The fields are public and read directly, but assigning them bypasses storage, so
 * changes meant to persist must go through the setters.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class DayThemeConfig {
	public int dayThemeIndex;
	public String dayThemeName;
	public String dayThumb;
	public int dayFontColor;
	public int dayBgColor;
	public boolean dayUseBgImg;
	public boolean nightMode;
	public String dayBgImgPath;
	public String dayFontFamily;
	public int dayInfoFontColor;
	public int dayInfoBgColor;
	public String dayInfoFontFamily;
	public String dayInfoThumb;

	/**
	 * Handle to the file this preset was loaded from; every setter writes through it.
	 */
	private SharedPreferences preferences;

	public static final DayThemeConfig load(String prefName){
		DayThemeConfig config = new DayThemeConfig();
        SharedPreferences preferences = APP.getAppContext().getSharedPreferences(prefName,
        		APP.getPreferenceMode());
        config.setPreferences(preferences);
        // The raw stored name, or the "@string/custom" placeholder when the key is missing, is
        // given to APP.getString as both arguments, and the field keeps whatever that call
        // returns.
        String tmpName = preferences.getString("DayThemeName", "@string/custom");
    	config.dayThemeName = APP.getString(tmpName, tmpName);
    	config.dayThumb = preferences.getString("DayThumb", null);
        config.dayFontColor = preferences.getInt("DayFontColor", 0xff000000);
        config.dayBgColor = preferences.getInt("DayBgColor", 0xfffffafa);
        config.dayUseBgImg = preferences.getBoolean("DayUseBgImg", false);
        config.nightMode = preferences.getBoolean("NightMode", false);
        config.dayBgImgPath = preferences.getString("DayBgImgPath" ,null);
        config.dayFontFamily = preferences.getString("DayFontFamily", null);

        // The info-area settings use their own keys, so they can differ from the page font and
        // background above.
        config.dayInfoFontColor = preferences.getInt("DayInfoFontColor", 0xff000000);
        config.dayInfoBgColor = preferences.getInt("DayInfoBgColor", 0x00000000);
        config.dayInfoFontFamily = preferences.getString("DayInfoFontFamily", null);
		return config;
	}

	private DayThemeConfig(){}

	/**
	 * Public, so the handle can be swapped later; load calls it before returning the object, so
	 * any setter call on a loaded instance has a file to write to.
	 */
	public void setPreferences(SharedPreferences pref) {
		this.preferences = pref;
	}

	/**
	 * Like every setter here, it updates the field first and then stores the same value under the
	 * key that load reads, so a later load of this file returns it.
	 */
	public void setDayBgColor(int dayBgColor) {
		this.dayBgColor = dayBgColor;
		Util.setSetting(preferences, "DayBgColor", this.dayBgColor);
	}

	public void setDayThemeName(String dayThemeName) {
		this.dayThemeName = dayThemeName;
		Util.setSetting(preferences, "DayThemeName", dayThemeName);
	}

	public void setDayThumb(String dayThumb) {
		this.dayThumb = dayThumb;
		Util.setSetting(preferences, "DayThumb", dayThumb);
	}

	public void setDayFontColor(int dayFontColor) {
		this.dayFontColor = dayFontColor;
		Util.setSetting(preferences, "DayFontColor", dayFontColor);
	}

	public void setDayUseBgImg(boolean dayUseBgImg) {
		this.dayUseBgImg = dayUseBgImg;
		Util.setSetting(preferences, "DayUseBgImg", dayUseBgImg);
	}
	public void setDayBgImgPath(String dayBgImgPath) {
		this.dayBgImgPath = dayBgImgPath;
		Util.setSetting(preferences, "DayBgImgPath", dayBgImgPath);
	}

	public void setDayFontFamily(String dayFontFamily) {
		this.dayFontFamily = dayFontFamily;
		Util.setSetting(preferences, "DayFontFamily", dayFontFamily);
	}

	public void setDayInfoFontColor(int dayInfoFontColor) {
		this.dayInfoFontColor = dayInfoFontColor;
		Util.setSetting(preferences, "DayInfoFontColor", dayInfoFontColor);
	}

	public void setDayInfoBgColor(int dayInfoBgColor) {
		this.dayInfoBgColor = dayInfoBgColor;
		Util.setSetting(preferences, "DayInfoBgColor", dayInfoBgColor);
	}

	public void setDayInfoFontFamily(String dayInfoFontFamily) {
		this.dayInfoFontFamily = dayInfoFontFamily;
		Util.setSetting(preferences, "DayInfoFontFamily", dayInfoFontFamily);
	}
}
