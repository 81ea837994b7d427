/*
 * Loads the page layout for one reading mode (single page, two pages or vertical scroll) from a
 * named preferences file. Construction first picks device-dependent padding defaults from the
 * screen size reported by DeviceInfor. load then reads shared keys, plus mode-specific keys whose
 * names end in One, Two or Scroll, falling back to those defaults or to literals. The two padding
 * setters write every mode's keys at once, so a change made in one mode shows up whichever mode is
 * loaded next.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class PageLayoutConfig {

	//版式模式
	public static final int modeOne = 0;	//单页模式
	public static final int modeTwo = 1;	//双页模式
	/**
	 * The value 2 is not a mode; load given 2, or any other unknown index, takes its default
	 * branch.
	 */
	public static final int modeScroll = 3;	//上下滚动
	//预设边距值
	public static final float smallPaddingDefault = 0.04f;	//4%
	public static final float mediumPaddingDefault = 0.10f;	//10%
	public static final float largePaddingDefault = 0.15f;	//15%
	//预设行距和段距
	public static final float smallSpacingDefault = 0.04f;		//0.04
	public static final float mediumSpacingDefault = 0.10f;		//0.10
	public static final float largeSpacingDefault = 0.15f;		//0.15
	//预设边距缩放值
	public static final float tinyMarginDefault = 0.04f;	    //4%
	public static final float largeMarginDefault = 0.15f;	    //15%
	public static final float xlargeMarginDefault = 0.20f;  	//20%
	public static final float slimPaddingDefault = 0.03f;		//3%
	public static final float infoBarHeightDefault = 0.15f;		//15%
	public static final float extraPaddingDefault = 0.20f;		//20%
	public static final float minPaddingDefault = 0.04f;		//4%
	public static final float extraMarginDefault = 0.20f;		//20%
	public static final float altMarginDefault = 0.20f;			//20%
	public static final float slimMarginDefault = 0.03f;		//3%
    public static final float altPaddingDefault = 0.20f;		//20%
    public static final float altSpacingDefault = 0.20f;      	//0.20

	/**
	 * These public statics are reassigned by every construction according to screen size and
	 * shared by all instances. Reading them before the first load gives the literal initial
	 * values.
	 */
	public static float horizontalPaddingDefault = 0.04f;
	public static float horizontalPaddingWide = 0.15f;
    public static float verticalPaddingDefault = 0.04f;
    public static float verticalPaddingWide = 0.15f;
    /**
     * Used only as the single-page padding defaults in load; on a SEVEN screen they become 0.15,
     * and on TEN they become 0.20.
     */
    private static float horizontalPaddingOne = 0.10f;
	private static float verticalPaddingOne = 0.10f;

    public int layoutIndex;
    public String layoutName;
    public String layoutThumb;
    public boolean showSysBar;
    public boolean showInfoBar;
    public boolean realBook;
    public float paddingLeft, paddingRight;
    public float paddingTop, paddingBottom;
    public float marginLeft, marginRight;
    public float marginTop, marginBottom;
    public float infoBarHeight;
    private SharedPreferences preferences;

    public static PageLayoutConfig load(String prefName, int index){
    	// Constructing first is required: the constructor sets horizontalPaddingOne and
    	// verticalPaddingOne, which the modeOne branch below uses as defaults.
    	PageLayoutConfig config = new PageLayoutConfig();
    	SharedPreferences preferences = APP.getAppContext().getSharedPreferences(
    			prefName, APP.getPreferenceMode());
    	config.setPreferences(preferences);
    	String tmpName = preferences.getString("LayoutName", "@string/custom");
    	config.layoutName = APP.getString(tmpName, tmpName);
    	config.layoutThumb = preferences.getString("LayoutThumb", null);
    	config.showSysBar = preferences.getBoolean("ShowSysBar", false);
    	config.showInfoBar = preferences.getBoolean("ShowInfoBar", true);
        // These keys have no mode suffix, so every mode stored in this file shares them.
        config.infoBarHeight = preferences.getFloat("InfoBarHEIGHT", infoBarHeightDefault);
        switch (index) {
		case PageLayoutConfig.modeOne:
	        config.realBook = preferences.getBoolean("RealBookOne", true);
	        // Example: on a SEVEN screen with no PaddingLOne stored, paddingLeft becomes 0.15; on
	        // THREE through SIX it is 0.10.
	        config.paddingLeft = preferences.getFloat("PaddingLOne", horizontalPaddingOne);
	        config.paddingRight = preferences.getFloat("PaddingROne", horizontalPaddingOne);
	        config.paddingTop = preferences.getFloat("PaddingTOne", verticalPaddingOne);
	        config.paddingBottom = preferences.getFloat("PaddingBOne", verticalPaddingOne);
	        config.marginLeft = preferences.getFloat("MarginLOne", 10f / 100f);
	        config.marginRight = preferences.getFloat("MarginROne", 10f / 100f);
	        config.marginTop = preferences.getFloat("MarginTOne", 0f);
	        config.marginBottom = preferences.getFloat("MarginBOne", 0f);
			break;
		case PageLayoutConfig.modeTwo:
	        config.realBook = preferences.getBoolean("RealBookTwo", true);
	        // Two-page mode ignores the screen-size defaults and falls back to 0.10 for every
	        // padding, as scroll mode does.
	        config.paddingLeft = preferences.getFloat("PaddingLTwo", 10f / 100f);
	        config.paddingRight = preferences.getFloat("PaddingRTwo", 10f / 100f);
	        config.paddingTop = preferences.getFloat("PaddingTTwo", 10f / 100f);
	        config.paddingBottom = preferences.getFloat("PaddingBTwo", 10f / 100f);
	        config.marginLeft = preferences.getFloat("MarginLTwo", 10f / 100f);
	        config.marginRight = preferences.getFloat("MarginRTwo", 10f / 100f);
	        config.marginTop = preferences.getFloat("MarginTTwo", 0f);
	        config.marginBottom = preferences.getFloat("MarginBTwo", 0f);
			break;
		case PageLayoutConfig.modeScroll:
	        // Scroll mode alone defaults realBook to false.
	        config.realBook = preferences.getBoolean("RealBookScroll", false);
	        config.paddingLeft = preferences.getFloat("PaddingLScroll", 10f / 100f);
	        config.paddingRight = preferences.getFloat("PaddingRScroll", 10f / 100f);
	        config.paddingTop = preferences.getFloat("PaddingTScroll", 10f / 100f);
	        config.paddingBottom = preferences.getFloat("PaddingBScroll", 10f / 100f);
	        config.marginLeft = preferences.getFloat("MarginLScroll", 10f / 100f);
	        config.marginRight = preferences.getFloat("MarginRScroll", 10f / 100f);
	        config.marginTop = preferences.getFloat("MarginTScroll", 0f);
	        config.marginBottom = preferences.getFloat("MarginBScroll", 0f);
			break;
		// With an unknown index, realBook stays false and every padding and margin stays 0f, the
		// Java field defaults.
		default:
			break;
		}
        return config;
    }

    private PageLayoutConfig(){
    	// Screen sizes not listed take the same values as the THREE to SIX group;
    	// horizontalPaddingDefault is 0.04 in every branch.
    	switch(DeviceInfor.getScreenInch()){
			case THREE:
			case FOUR:
			case FIVE:
			case SIX:
				horizontalPaddingDefault = 0.04f;
				verticalPaddingDefault = 0.04f;
				horizontalPaddingOne = 0.10f;
				verticalPaddingOne = 0.10f;
				horizontalPaddingWide = 0.15f;
				verticalPaddingWide = 0.15f;
				break;
			case SEVEN:
				horizontalPaddingDefault = 0.04f;
				verticalPaddingDefault = 0.03f;
				horizontalPaddingOne = 0.15f;
				verticalPaddingOne = 0.15f;
				horizontalPaddingWide = 0.20f;
				verticalPaddingWide = 0.20f;
				break;
			case TEN:
				horizontalPaddingDefault = 0.04f;
				verticalPaddingDefault = 0.03f;
				horizontalPaddingOne = 0.20f;
				verticalPaddingOne = 0.20f;
				horizontalPaddingWide = 0.20f;
				verticalPaddingWide = 0.20f;
				break;
			default:
				horizontalPaddingDefault = 0.04f;
				verticalPaddingDefault = 0.04f;
				horizontalPaddingOne = 0.10f;
				verticalPaddingOne = 0.10f;
				horizontalPaddingWide = 0.15f;
				verticalPaddingWide = 0.15f;
				break;
		}
	}

	/**
	 * Private here, so only load can attach the file that the padding setters write to.
	 */
	private void setPreferences(SharedPreferences pref){
		preferences = pref;
	}

    /**
     * Only paddingLeft and paddingRight change in memory, but all six left and right keys are
     * stored. Loading modeTwo afterwards therefore reads h, even if this object was loaded as
     * modeOne.
     */
    public void setHorizontalPadding(float h){
    	paddingLeft = paddingRight = h;
    	Util.setSetting(preferences, "PaddingLOne", h);
    	Util.setSetting(preferences, "PaddingROne", h);
    	Util.setSetting(preferences, "PaddingLTwo", h);
    	Util.setSetting(preferences, "PaddingRTwo", h);
    	Util.setSetting(preferences, "PaddingLScroll", h);
    	Util.setSetting(preferences, "PaddingRScroll", h);
    }

    /**
     * Mirrors setHorizontalPadding for top and bottom across all three modes.
     */
    public void setVerticalPadding(float v){
    	paddingTop = paddingBottom = v;
    	Util.setSetting(preferences, "PaddingTOne", v);
    	Util.setSetting(preferences, "PaddingBOne", v);
    	Util.setSetting(preferences, "PaddingTTwo", v);
    	Util.setSetting(preferences, "PaddingBTwo", v);
    	Util.setSetting(preferences, "PaddingTScroll", v);
    	Util.setSetting(preferences, "PaddingBScroll", v);
    }
}
