/*
 * Reads text spacing settings (line space, section space and indent) from a named preferences
 * file. The private constructor sets static screen-size defaults from DeviceInfor. load constructs
 * first, then uses lineSpaceDefault and sectSpaceDefault for missing keys; the public static scale
 * fields are set as a side effect of that construction. Setters update a field and persist it
 * under the key load reads.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class StyleConfig {

	private static final float lineSpaceSmall = 0.10f;
	private static final float lineSpaceMedium = 0.22f;
	private static final float lineSpaceLarge = 1.00f;
	private static final float sectSpaceSmall = 0.30f;
	private static final float sectSpaceMedium = 0.50f;
	private static final float indentScaleLarge = 1.2f;
	private static final float paddingScaleSmall = 0.1f;
	private static final float styleDefaultAlt = 1.2f;

	private static final float lineSpaceAlt = 0.22f;
	private static final float sectSpaceAlt = 0.3f;
	private static final float indentScaleAlt = 1.2f;
	private static final float paddingScaleAlt = 0.1f;

	/**
	 * Public statics overwritten by every construction and shared by all instances, so their
	 * values follow the branch taken by the latest construction.
	 */
	public static float paddingDefault = 0.10f;
	public static float lineSpaceScale = 1f;
	public static float sectSpaceScale = 0.3f;
	public static float indentScale = 1.2f;

	/**
	 * Reassigned by each construction and read only by load, as fallbacks.
	 */
	private static float lineSpaceDefault = 0.22f;
	private static float sectSpaceDefault = 0.5f;

	public static final float lineSpaceWide = 0.8f;
	public static final float sectSpaceWide = 0.5f;
	private static final float paddingScaleWide = 0.4f;

	private static final float lineSpaceExtra = 1.0f;
	private static final float sectSpaceExtra = 0.3f;
	private static final float indentScaleExtra = 1.0f;

    public String styleName;
    public String styleThumb;
    public float lineSpace;
    public float sectSpace;
    public float indentChar;
    private SharedPreferences preferences;

    public static StyleConfig load(String prefName){
    	StyleConfig config = new StyleConfig();
    	SharedPreferences preferences = APP.getAppContext().getSharedPreferences(
    			prefName, APP.getPreferenceMode());
    	config.setPreferences(preferences);
    	String tmpName = preferences.getString("StyleName", "@string/custom");
    	config.styleName = APP.getString(tmpName, tmpName);
    	config.styleThumb = preferences.getString("StyleThumb", null);
    	// Example: on a TEN screen with no stored values, lineSpace is 0.4 and sectSpace is 1.00;
    	// every other size gets 0.22 and 0.5.
    	config.lineSpace = preferences.getFloat("LineSpace", lineSpaceDefault);
    	config.sectSpace = preferences.getFloat("SectSpace", sectSpaceDefault);
    	// The indent default of 2.0 does not depend on screen size.
    	config.indentChar = preferences.getFloat("IndentChar", 2.0f);
    	return config;
    }

    private StyleConfig(){
    	// Only TEN changes the spacing defaults, and only SEVEN lowers lineSpaceScale, to 0.8.
    	// paddingDefault is 0.1 in every branch, and unlisted sizes match the THREE to SIX group.
    	switch(DeviceInfor.getScreenInch()) {
			case THREE:
			case FOUR:
			case FIVE:
			case SIX:
				lineSpaceDefault = lineSpaceMedium;
				sectSpaceDefault = sectSpaceMedium;
				paddingDefault = paddingScaleSmall;
				lineSpaceScale = 1.0f;
				sectSpaceScale = 0.3f;
				indentScale = 1.2f;
				break;
			case SEVEN:
				lineSpaceDefault = lineSpaceMedium;
				sectSpaceDefault = sectSpaceMedium;
				paddingDefault = paddingScaleSmall;
				lineSpaceScale = 0.8f;
				sectSpaceScale = 0.3f;
				indentScale = 1.2f;
				break;
			case TEN:
				lineSpaceDefault = 0.4f;
				sectSpaceDefault = 1.00f;
				paddingDefault = 0.1f;
				lineSpaceScale = 1.0f;
				sectSpaceScale = 0.3f;
				indentScale = 1.2f;
				break;
			default:
				lineSpaceDefault = lineSpaceMedium;
				sectSpaceDefault = sectSpaceMedium;
				paddingDefault = paddingScaleSmall;
				lineSpaceScale = 1.0f;
				sectSpaceScale = 0.3f;
				indentScale = 1.2f;
				break;
		}
    }

	private void setPreferences(SharedPreferences pref) {
		preferences = pref;
	}

	/**
	 * Each setter updates the field and stores the value under the same key load reads, so the
	 * next load of this file returns it.
	 */
	public void setLineSpace(float line){
		lineSpace = line;
		Util.setSetting(preferences, "LineSpace", line);
	}

	public void setSectSpace(float sect){
		sectSpace = sect;
		Util.setSetting(preferences, "SectSpace", sect);
	}

	public void setIndentChar(float indent){
		indentChar = indent;
		Util.setSetting(preferences, "IndentChar", indent);
	}
}
