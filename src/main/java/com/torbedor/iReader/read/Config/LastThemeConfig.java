/*
 * Records the reader's most recent theme tweaks in the fixed "theme_user_last" preferences file,
 * apart from the named presets. Numeric fields start at -1 as an unset marker, and load keeps that
 * marker for any missing key. Callers can therefore ask hasPaddingTop or hasAnyOverride whether a
 * value was ever saved. Setters update the field and persist it under the same key that load
 * reads.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class LastThemeConfig {

    private static final float unsetFloat = -1f;
	private static final int unsetInt = -1;

	public float paddingTop = unsetFloat;
	public float paddingLeft = unsetFloat;
	public float lineSpace = unsetFloat;
	public float sectSpace = unsetFloat;
	public int fontColor = unsetInt;
	public boolean dayUseBgImg = false;
	public String backgroundImagePath;
	public int dayBgColor = unsetInt;

	private SharedPreferences preferences;

	/**
	 * The constructor opens the same file that load reads, so setters on a loaded instance write
	 * back to it.
	 */
	private LastThemeConfig() {
		preferences = APP.getAppContext().getSharedPreferences(
				"theme_user_last", APP.getPreferenceMode());
	}

	// 是否有paddingTop的修改
	public boolean hasPaddingTop() {
		return paddingTop != unsetFloat;
	}

	// 是否有任意复写的主题设定(除去间距相关)
	public boolean hasAnyOverride() {
		// Checking contains as well as the field matters for colors. A stored opaque white,
		// 0xffffffff, is -1 as an int, so fontColor != unsetInt is false, yet
		// contains("FontColor") is true and the override is still reported.
		return fontColor != unsetInt || preferences.contains("FontColor")
				|| dayBgColor != unsetInt || preferences.contains("DayBgColor")
				|| dayUseBgImg ;
	}

	public static LastThemeConfig load(){
		LastThemeConfig config = new LastThemeConfig();
		SharedPreferences preferences = APP.getAppContext()
				.getSharedPreferences("theme_user_last",
						APP.getPreferenceMode());
		// Each default is the field's current value, so an absent key leaves the -1 marker, false
		// or null in place.
		config.paddingTop = preferences.getFloat("PaddingTop",
				config.paddingTop);
		config.paddingLeft = preferences.getFloat("PaddingLeft",
				config.paddingLeft);
		config.lineSpace = preferences
				.getFloat("LineSpace", config.lineSpace);
		config.sectSpace = preferences
				.getFloat("SectSpace", config.sectSpace);
		config.fontColor = preferences.getInt("FontColor",
				config.fontColor);
		config.dayBgColor = preferences.getInt("DayBgColor",
				config.dayBgColor);
		config.dayUseBgImg = preferences.getBoolean("DayUseBgImg",
				config.dayUseBgImg);
		config.backgroundImagePath = preferences.getString(
				"DayBgImgPath", config.backgroundImagePath);
        return config;
	}

	public void setSectSpace(float sectSpace) {
		this.sectSpace = sectSpace;
		Util.setSetting(preferences, "SectSpace", this.sectSpace);
	}

	public void setLineSpace(float lineSpace) {
		this.lineSpace = lineSpace;
		Util.setSetting(preferences, "LineSpace", this.lineSpace);
	}

	public void setPaddingTop(float paddingTop) {
		this.paddingTop = paddingTop;
		Util.setSetting(preferences, "PaddingTop", this.paddingTop);
	}

	public void setPaddingLeft(float paddingLeft) {
		this.paddingLeft = paddingLeft;
		Util.setSetting(preferences, "PaddingLeft", this.paddingLeft);
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
		Util.setSetting(preferences, "FontColor", this.fontColor);
	}

	public void setDayUseBgImg(boolean dayUseBgImg) {
		this.dayUseBgImg = dayUseBgImg;
		Util.setSetting(preferences, "DayUseBgImg", this.dayUseBgImg);
	}

	/**
	 * The key is DayBgImgPath while the field is backgroundImagePath; both load and this setter
	 * use that pairing.
	 */
	public void setDayBgImgPath(String dayBgImgPath) {
		this.backgroundImagePath = dayBgImgPath;
		Util.setSetting(preferences, "DayBgImgPath",
				this.backgroundImagePath);
	}

	public void setDayBgColor(int dayBgColor) {
		this.dayBgColor = dayBgColor;
		Util.setSetting(preferences, "DayBgColor", this.dayBgColor);
	}
}
