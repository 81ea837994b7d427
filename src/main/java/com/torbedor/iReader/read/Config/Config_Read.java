/*
 * Holds the reader's display and behaviour settings in memory and mirrors each change into the
 * ReadSetting shared-preferences file. The static load() builds an instance. The private
 * constructor picks screen-size defaults, then every field is read from preferences with those
 * defaults as fallbacks. Stored theme, style and layout names are checked and replaced when
 * unusable, and the matching DayThemeConfig, StyleConfig and PageLayoutConfig objects are loaded.
 * buildRenderConfig turns the loaded values into a RenderConfig, and the changeThemeTo,
 * changeStyleTo and changeLayoutTo methods later update both this object and a passed
 * RenderConfig. Most other setters assign one field and write it under the same key load() reads,
 * so each pair of key strings must stay in step.
 */
package com.torbedor.iReader.read.Config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.setting.ui.LanguageUtil;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import app.color.ThemeColors;

/**
 * Callers read the public fields directly, so assigning a field without going through its setter
 * changes only memory and leaves the stored preference as it was.
 */
public class Config_Read {
    /**
     * Modes are stored as their name() string in mReadMode, so renaming a constant changes what
     * load() reads back; a stored name matching no constant is still kept, because the field is a
     * plain String.
     */
    public enum ReadMode {
        Read, //阅读模式
        Scroll, //滚动模式
        Select, //选取模式
        Edit, //编辑模式
        AutoScroll, //自动滚动阅读模式
    }

    /**
     * Holds the Util.pixelToIn result written by changeFontSizeTo; buildRenderConfig converts it
     * back to pixels with Util.inToPixel. Without a stored value it falls back to defaultFontSize
     * from the constructor.
     */
    public float mFontSize;
    public boolean mEnableOpenGL;
    public boolean mEnableAutoScroll;
    public int mBookEffectMode;
    public int mAutoScrollMode;
    public int mAutoScrollSpeed;
    public int mCustomLightUpTime;
    public int mRestMindTime;

    public String mFontFamily;
    public String mFontEnFamily;
    public boolean mEnableShowTopInfobar;
    public boolean mEnableShowBottomInfobar;
    public boolean mEnableShowPositionByPage;
    public boolean mEnableShowBatteryNumber;
    public boolean mEnableFullScreenNextPage;
    public boolean mEnableShowSysBar;
    public boolean mEnableShowLastLine;
    public boolean mEnableVolumeKey;
    public boolean mEnableIndent;
    public boolean mEnableRealBook;
    public boolean mEnableShowAnnotation;
    /**
     * load() falls back to 0.5 for day brightness and 0.2 for night brightness; the setters store
     * whatever value they are given, with no range check.
     */
    public float mBrightness;
    public boolean mEnableAutoBrightness;
    public boolean mEnableAutoBrightnessForNight;
    public float mBrightnessForNight;
    public boolean mEnableShowImmersive;
    public boolean mEnableTwoPage;
    public boolean mEnableChmZoom;
    public boolean mEnableRestMind;
    public boolean mEnableCustomLightUp;
    public int mCustomReadProgStyle;
    public boolean mEnableSendIdeaOnlyForself;

    /**
     * Name of a ReadMode constant rather than the enum itself; the default is Read.
     */
    public String mReadMode;
    /**
     * load() always sets this to THEME_NIGHT; changeReadNight replaces it in memory.
     */
    public String mReadNightStyleFile; //夜间切换的皮肤文件名

    /**
     * Loaded from the names in mUseTheme, mUseStyle and mUseLayout. buildRenderConfig,
     * getEnableFlag and isNightMode dereference these objects directly, so they must already be
     * set before those calls; load() sets them.
     */
    public DayThemeConfig mRead_Theme;
    public StyleConfig mRead_Style;
    public PageLayoutConfig mRead_Layout;

    /**
     * File names of the active theme, style and layout; changeThemeTo, changeStyleTo and
     * changeLayoutTo update them and persist them under UseThemeFile, UseStyleFile and
     * UseLayoutFile.
     */
    public String mUseTheme;
    public String mUseStyle;
    public String mUseLayout;

    public int mScreenDirection;//阅读界面屏幕方向

    public int mEbk3CacheChapLen;
    //TTS听书
    public int mTTSMode;
    public int mTTSSpeed;
    public int mTTSRestMindTime;
    public int mTTSExitTimeout;
    public String mTTSNameL;//离线发音人名字
    public String mTTSVoiceL;//离线发音人标识
    public String mTTSNameO;//在线发音人名字
    public String mTTSVoiceO;//在线发音人标识

    public boolean mProtectEyes;
    public boolean mProtectEyesPop;
    public int mProtectEyesColor;
    public int mProtectEyesIntensity;
    public int mProtectEyesDim;
    public boolean mLanguage;
    public boolean mIsVLayout;
    /*自动云同步*/
    public boolean mEnableAutoCloud;
    /*漫画*/
    public boolean mCartoonNetAlertEnable;
    public int mCartoonReadMode;
    public int mComicReadMode;
    public boolean mCartoonSensorEnable; //重力感应
    public boolean mCartoonDoubleClickZoomable;
    public boolean mEnableDanmu; //弹幕

    /** 书架排序方式 */
    public int mBookShelfSortMode; //书架排序方式
    /** 使用代码描边或者 开启位图描边*/
    public boolean mEnableBitmapEdger;
    public boolean mEnableEpubChangeFont;

    /**
     * Opened in the constructor on DEFAULT_FILE; every persisting setter writes through this
     * handle via Util.setSetting.
     */
    private SharedPreferences prefs;
    /**
     * Each flag is a distinct power of two, so getEnableFlag can OR them into one int and a reader
     * can test each bit on its own.
     */
    public static final int FLAG_ENABLE_OPENGL = 1;
    public static final int FLAG_ENABLE_REALBOOK = 2;
    public static final int FLAG_ENABLE_TWO_PAGE = 4;
    public static final int FLAG_ENABLE_SHOW_SYSBAR = 8;
    public static final int FLAG_ENABLE_SHOW_TOPINFOBAR = 16;
    public static final int FLAG_ENABLE_SHOW_BOTTOMINFOBAR = 32;
    public static final int FLAG_ENABLE_TURN_PAGE_VOLUMEKEY = 64;
    public static final int FLAG_ENABLE_TURN_PAGE_FULLSCREEN = 128;
    public static final int FLAG_ENABLE_INDENT = 256;
    public static final int FLAG_ENABLE_NIGHTMODE = 512;
    public static final int FLAG_ENABLE_IMMERSIVE = 1024;

    /**
     * DEFAULT_FILE holds these settings. DEFAULT_USER_FILE_THEME is the style and layout file that
     * load() falls back to, and reset() clears it.
     */
    public static final String DEFAULT_USER_FILE_THEME = "theme_user";
    public static final String USER_LAST_SAVE = "theme_user_last"; //用户上一个自定义主题
    public static final String DEFAULT_FILE = "ReadSetting";
    public static final String DEFAULE_FONT_NAME_CN = "方正悠黑";
    public static final String DEFAULE_FONT_NAME_EN = "Noto Serif";

    /**
     * Static, yet every constructor call overwrites them from the current screen size; load() uses
     * them as fallbacks, so they reflect the instance constructed most recently.
     */
    public static String mDefaultThemeFile = "";
    public static String mDefaultStyleFile = "";
    public static String mDefaultLayoutFile = "";
    public static boolean mDefaultEnableTwoPage = false;
    /**
     * Night theme file name: load() keeps it even when the theme validity check rejects it, and it
     * is the initial value of mReadNightStyleFile.
     */
    public static final String THEME_NIGHT = "theme_bg_yejian7";

    public static final int FANJIAN_MODE_DEFAULT = 0;
    public static final int FANJIAN_MODE_FAN = 1;
    public static final int FANJIAN_MODE_JIAN = 2;

    /**
     * Font size bounds and defaults per screen class, in the same units as mFontSize. The
     * constructor takes only the DEF value and the ridge width for the detected class.
     */
    public final static float FONTSIZE_MIN_PHONE_35 = 0.08f;
    public final static float FONTSIZE_MAX_PHONE_35 = 0.42f;
    public final static float FONTSIZE_DEF_PHONE_35 = 0.12f;
    public final static float FONTSIZE_DRAWABLE_TEXT = 0.07f;
    public final static float FONTSIZE_INFORBAR_TEXT = 0.07f;
    public final static int RIDGE_WIDTH_PHONE_35 = 20;

    public final static float FONTSIZE_MIN_PHONE_50 = 0.1f;
    public final static float FONTSIZE_MAX_PHONE_50 = 0.5f;
    public final static float FONTSIZE_DEF_PHONE_50 = 0.145f;
    public final static int RIDGE_WIDTH_PHONE_50 = 25;

    public final static float FONTSIZE_MIN_PAD_70 = 0.15f;
    public final static float FONTSIZE_MAX_PAD_70 = 0.6f;
    public final static float FONTSIZE_DEF_PAD_70 = 0.17f;
    public final static int RIDGE_WIDTH_PAD_70 = 25;

    public final static float FONTSIZE_MIN_PAD_10 = 0.15f;
    public final static float FONTSIZE_MAX_PAD_10 = 0.8f;
    public final static float FONTSIZE_DEF_PAD_100 = 0.2f;
    public final static int RIDGE_WIDTH_PAD_100 = 40;

    public final static float NIGHT_PERCENT_DIM  = 0.6f;

    /**
     * Set by the constructor for the detected screen class. It is the FontSize fallback in load()
     * and the default size that buildRenderConfig passes in pixels.
     */
    private float defaultFontSize = FONTSIZE_DEF_PHONE_35;
    /**
     * Fallbacks for the three protect-eyes preferences in load(); recoveryProtectEyesSetting
     * writes them back.
     */
    public final static int DEFAULT_PROTECT_EYES_COLOR = 1500;
    public final static int DEFAULT_PROTECT_EYES_DIM = 5;
    public final static int DEFAULT_PROTECT_EYES_INTENSITY = 25;

    /**
     * Chosen by screen class: 20 for three-inch, four-inch and unrecognised sizes, 25 for five-,
     * six- and seven-inch screens, and 40 for ten-inch screens.
     */
    public int mMiddleRidgeWidth;


    /**
     * Each case writes both static and instance fields. THREE, FOUR and the default branch set
     * identical values, and only SEVEN and TEN turn the two-page default on. The theme default is
     * always theme_pager.
     */
    private Config_Read() {
        mDefaultThemeFile = "theme_pager";
        switch (DeviceInfor.getScreenInch()) {
            case THREE:
            case FOUR:
                mDefaultStyleFile = "theme_layout_phone35";
                mDefaultLayoutFile = "theme_layout_phone35";
                defaultFontSize = FONTSIZE_DEF_PHONE_35;
                mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_35;
                mDefaultEnableTwoPage = false;
                break;
            case FIVE:
            case SIX:
                mDefaultStyleFile = "theme_layout_phone35";
                mDefaultLayoutFile = "theme_layout_phone35";
                defaultFontSize = FONTSIZE_DEF_PHONE_50;
                mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_50;
                mDefaultEnableTwoPage = false;
                break;
            case SEVEN:
                mDefaultStyleFile = "theme_layout_pad70";
                mDefaultLayoutFile = "theme_layout_pad70";
                defaultFontSize = FONTSIZE_DEF_PAD_70;
                mMiddleRidgeWidth = RIDGE_WIDTH_PAD_70;
                mDefaultEnableTwoPage = true;
                break;
            case TEN:
                mDefaultStyleFile = "theme_layout_pad100";
                mDefaultLayoutFile = "theme_layout_pad100";
                defaultFontSize = FONTSIZE_DEF_PAD_100;
                mMiddleRidgeWidth = RIDGE_WIDTH_PAD_100;
                mDefaultEnableTwoPage = true;
                break;
            default:
                mDefaultStyleFile = "theme_layout_phone35";
                mDefaultLayoutFile = "theme_layout_phone35";
                defaultFontSize = FONTSIZE_DEF_PHONE_35;
                mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_35;
                mDefaultEnableTwoPage = false;
                break;
        }

        // Uses the same file name and mode as load(), so the setters write to the file that load()
        // reads.
        prefs = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode());
    }

    /**
     * Order matters here. Name fields are read first, then corrected, and only then are the theme,
     * style and layout objects loaded from the corrected names. Every preference has a fallback,
     * so a fresh install gets screen-size defaults; on a ten-inch device, for example, FontSize
     * falls back to 0.2f and EnableTwoPage to true.
     */
    public static final Config_Read load() {
        Config_Read config = new Config_Read();

        // A second handle on the same file; the instance's own prefs field is already open from
        // the constructor.
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(DEFAULT_FILE,
                APP.getPreferenceMode());
        config.mReadMode = prefs.getString("ReadMode", ReadMode.Read.name());
        config.mFontSize = prefs.getFloat("FontSize", config.defaultFontSize);
        config.mBrightness = prefs.getFloat("Brightness", 0.5f);
        config.mEnableAutoBrightness = prefs.getBoolean("AutoBrightness", true);
        config.mBrightnessForNight = prefs.getFloat("NeightBrightness", 0.2f);
        config.mEnableAutoBrightnessForNight = prefs.getBoolean("NeightAutoBrightness", false);
        config.mUseTheme = prefs.getString("UseThemeFile", mDefaultThemeFile);
        config.mUseStyle = prefs.getString("UseStyleFile", mDefaultStyleFile);
        config.mUseLayout = prefs.getString("UseLayoutFile", mDefaultLayoutFile);

        if (DeviceInfor.mBrand != null && DeviceInfor.mModelNumber != null
                && DeviceInfor.mBrand.equalsIgnoreCase("meizu")
                && DeviceInfor.mModelNumber.equalsIgnoreCase("m040")) {
            config.mEnableOpenGL = prefs.getBoolean("EnableOpenGL", true);
        } else {
            config.mEnableOpenGL = prefs.getBoolean("EnableOpenGL", true);
        }
        config.mEnableChmZoom = prefs.getBoolean("EnableChmZoom", false);
        config.mEnableTwoPage = prefs.getBoolean("EnableTwoPage", mDefaultEnableTwoPage);
        config.mEnableRestMind = prefs.getBoolean("EnableRestMind", true);
        config.mEnableShowSysBar = prefs.getBoolean("EnableShowSysBar", false);
        config.mEnableShowImmersive = prefs.getBoolean("EnableShowImmersive", true);
        config.mEnableShowLastLine = prefs.getBoolean("ShowLastLine", false);
        config.mEnableVolumeKey = prefs.getBoolean("VolumeKey", true);
        config.mEnableCustomLightUp = prefs.getBoolean("EnableCustomLightUp", false);
        config.mEnableRealBook = prefs.getBoolean("EnableRealBook", false);
        config.mEnableIndent = prefs.getBoolean("EnableIndent", true);
        config.mEnableAutoScroll = prefs.getBoolean("EnableAutoScroll", false);
        config.mEnableShowTopInfobar = prefs.getBoolean("EnableShowTopInfoBar", true);
        config.mEnableShowBottomInfobar = prefs.getBoolean("EnableShowBottomInfoBar", true);
        config.mEnableShowBatteryNumber = prefs.getBoolean("EnableShowBatteryNumber", false);
        config.mEnableFullScreenNextPage = prefs.getBoolean("EnableFullScreenNextPage", false);
        config.mEnableShowPositionByPage = prefs.getBoolean("EnableShowPositionByPage", false);
        config.mCustomLightUpTime = prefs.getInt("CustomLightUpTime", 5);
        config.mRestMindTime = prefs.getInt("RestMindTime", 90);
        config.mCustomReadProgStyle = prefs.getInt("CustomReadProgStyle", 0);

        config.mBookEffectMode = prefs.getInt("BookEffectMode", 1);
        config.mAutoScrollMode = prefs.getInt("AutoScrollMode", 0);

        config.mAutoScrollSpeed = prefs.getInt("AutoScrollSpeed", 26);
        config.mTTSMode =  prefs.getInt("TTSMode", 1);
        config.mTTSSpeed = prefs.getInt("TTSSpeed", 50);
        config.mTTSVoiceL = prefs.getString("TTSVoiceL", "##_##_##");
        config.mTTSVoiceO = prefs.getString("TTSVoiceO", "##_##_##");
        config.mTTSNameL = prefs.getString("TTSVoiceNameL", "");
        config.mTTSNameO = prefs.getString("TTSVoiceNameO", "");
        config.mTTSRestMindTime = prefs.getInt("TTSRestMindTime", 60);
        config.mTTSExitTimeout = prefs.getInt("TTSExitTimeout", -1);
        config.mScreenDirection = prefs.getInt("ScreenDirection", 0);
        config.mEbk3CacheChapLen = Util.getIntValue(prefs,"Ebk3CacheChapLen",5);
        config.mFontFamily = prefs.getString("DayFontFamily", DEFAULE_FONT_NAME_CN);
        config.mFontEnFamily = prefs.getString("DayFontEnFamily", DEFAULE_FONT_NAME_EN);

        // A theme rejected by ConfigMgr.isValidedThemes falls back to mDefaultThemeFile, unless it
        // is THEME_NIGHT, which is kept even though the check rejects it.
        if (false == ConfigMgr.isValidedThemes(config.mUseTheme)) {
            if (!THEME_NIGHT.equals(config.mUseTheme))
                config.mUseTheme = mDefaultThemeFile;
        }

        // A style or layout name whose shared-preferences file is missing at
        // PATH.getSharePrefsPathName is replaced by DEFAULT_USER_FILE_THEME. For example, a stored
        // UseStyleFile naming a deleted file loads the user theme file instead.
        config.mUseStyle = FILE.isExist(PATH.getSharePrefsPathName(config.mUseStyle)) ? config.mUseStyle : DEFAULT_USER_FILE_THEME;
        config.mUseLayout = FILE.isExist(PATH.getSharePrefsPathName(config.mUseLayout)) ? config.mUseLayout : DEFAULT_USER_FILE_THEME;

        config.mRead_Theme = DayThemeConfig.load(config.mUseTheme);
        config.mRead_Style = StyleConfig.load(config.mUseStyle);
        // The layout loads with mode argument 0; changeLayoutTo and changeLayoutModeTo reload it
        // with a mode the caller gives.
        config.mRead_Layout = PageLayoutConfig.load(config.mUseLayout, 0);
        config.mEnableShowAnnotation = prefs.getBoolean("KEY_READ_ENABLE_ANNOTATION", true);
        config.mReadNightStyleFile = THEME_NIGHT;

        config.mProtectEyes = prefs.getBoolean("KEY_PROTECT_EYES_MODE", false);
        config.mProtectEyesPop = prefs.getBoolean("KEY_PROTECT_EYES_POP", true);
        config.mProtectEyesColor = prefs.getInt("KEY_PROTECT_EYES_COLOR", DEFAULT_PROTECT_EYES_COLOR);
        config.mProtectEyesIntensity = prefs.getInt("KEY_PROTECT_EYES_INTENSITY", DEFAULT_PROTECT_EYES_INTENSITY);
        config.mProtectEyesDim = prefs.getInt("KEY_PROTECT_EYES_DIM", DEFAULT_PROTECT_EYES_DIM);

        // The first value comes from what LanguageUtil.isTraditionalChinese reports when load()
        // runs without a stored KEY_LANGUAGE.
        config.mLanguage = prefs.getBoolean("KEY_LANGUAGE", LanguageUtil.isTraditionalChinese());
        config.mIsVLayout = prefs.getBoolean("KEY_HVLAYOUT", false);
        // 默认打开自动云同步
        config.mEnableAutoCloud = prefs.getBoolean("AutoCloudSysch", true);
        config.mCartoonDoubleClickZoomable = prefs.getBoolean("DclickZoomable",true);
        config.mCartoonNetAlertEnable = prefs.getBoolean("cartoon_net_alert", true);
        config.mCartoonSensorEnable = prefs.getBoolean("SensorEnable", true);
        config.mEnableDanmu = prefs.getBoolean("bookCartoon_danmu", true);
        config.mCartoonReadMode = prefs.getInt("CartoonReadMode", 0);
        config.mComicReadMode = prefs.getInt("ComicReadMode", 0);

        config.mBookShelfSortMode = prefs.getInt("BookShelfSortMode",3);

        config.mEnableBitmapEdger = prefs.getBoolean("BitmapEdger", false);
        config.mEnableEpubChangeFont = prefs.getBoolean("EpubChangeFont", true);
        config.mEnableSendIdeaOnlyForself = prefs.getBoolean("setting_sendidea_onlyforself", false);

        return config;
    }

    /**
     * Builds a new RenderConfig from the loaded state. Sizes pass through Util.inToPixel with the
     * app context, colours and background come from mRead_Theme, spacing from mRead_Style, and
     * margins and paddings from mRead_Layout.
     */
    public RenderConfig buildRenderConfig() {
        RenderConfig render_config = new RenderConfig();

        render_config.setInfobarFontSize(Util.inToPixel(APP.getAppContext(), FONTSIZE_INFORBAR_TEXT));
        render_config.setFontSize(Util.inToPixel(APP.getAppContext(), mFontSize));
        render_config.setDefFontSize(Util.inToPixel(APP.getAppContext(), defaultFontSize));
        render_config.setFontColor(mRead_Theme.dayFontColor);
        render_config.setBgColor(mRead_Theme.dayBgColor);
        render_config.setBgImgPath(mRead_Theme.dayBgImgPath);
        render_config.isUseBgImgPath(mRead_Theme.dayUseBgImg);

        // When the theme names a font family, it overrides both stored families and is also used
        // as the English family. Otherwise the DayFontFamily and DayFontEnFamily preferences
        // apply.
        if(mRead_Theme.dayFontFamily!=null) {
            render_config.setFontFamily(mRead_Theme.dayFontFamily);
            render_config.setFontEnFamily(mRead_Theme.dayFontFamily);
        } else {
            render_config.setFontFamily(mFontFamily);
            render_config.setFontEnFamily(mFontEnFamily);
        }

        render_config.setLineSpace(mRead_Style.lineSpace);
        render_config.setSectSapce(mRead_Style.sectSpace);
        render_config.setIndentWidth(mRead_Style.indentChar);

        render_config.setIsShowLastLine(mEnableShowLastLine);
        render_config.setEnableIndent(mEnableIndent);
        render_config.setEnableShowTopInfoBar(mEnableShowTopInfobar);
        render_config.setEnableShowBottomInfoBar(mEnableShowBottomInfobar);
        // The info bar height is the converted layout height plus the fourth value returned by
        // DisplayUtil.getInsets().
        render_config.setInfoBarHeight(Util.inToPixel(APP.getAppContext(), mRead_Layout.infoBarHeight) + DisplayUtil.getInsets()[3]);
        render_config.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
        render_config.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
        render_config.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
        render_config.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));
        render_config.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
        render_config.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
        render_config.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
        render_config.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));
        // Real-book rendering needs both the layout's realBook and the user's EnableRealBook. For
        // booleans the non-short-circuit & gives the same result as &&.
        render_config.IsRealBookMode(mRead_Layout.realBook & mEnableRealBook);

        return render_config;
    }

    /**
     * Loads lazily: themeName is used only when no theme is loaded yet. Otherwise the cached theme
     * is returned even if it has a different name. The style and layout getters below follow the
     * same rule.
     */
    public DayThemeConfig getConfigReadTheme(String themeName) {
        if (mRead_Theme == null)
            mRead_Theme = DayThemeConfig.load(themeName);

        return mRead_Theme;
    }

    public StyleConfig getConfigReadStyle(String styleName) {
        if (mRead_Style == null)
            mRead_Style = StyleConfig.load(styleName);

        return mRead_Style;
    }

    public PageLayoutConfig getConfigReadLayout(String layoutName) {
        if (mRead_Layout == null)
            mRead_Layout = PageLayoutConfig.load(layoutName, 0);

        return mRead_Layout;
    }

    /**
     * This method and the two after it edit the loaded theme in memory only and write no
     * preference, so the change lasts only until the theme is reloaded.
     */
    public void changeFontColor(int color) {
        mRead_Theme.dayFontColor = color;
    }

    /**
     * Choosing a solid colour turns the background image off.
     */
    public void changeBgColor(int color) {
        mRead_Theme.dayBgColor = color;
        mRead_Theme.dayUseBgImg = false;
    }

    /**
     * A null name turns the background image off; any non-null name turns it on.
     */
    public void changeBgImage(String imgName) {
        mRead_Theme.dayBgImgPath = imgName;
        mRead_Theme.dayUseBgImg = imgName != null;
    }

    /**
     * Applies the new theme's colours and background to the live render config, then records and
     * persists the name. The font family is pushed only when the theme defines one; otherwise the
     * render keeps its current family. This method never sets the English family.
     */
    public void changeThemeTo(String themeName, RenderConfig render) {
        mRead_Theme = DayThemeConfig.load(themeName);
        render.setFontColor(mRead_Theme.dayFontColor);
        render.setBgColor(mRead_Theme.dayBgColor);
        render.setBgImgPath(mRead_Theme.dayBgImgPath);
        if(mRead_Theme.dayFontFamily!=null) {
            render.setFontFamily(mRead_Theme.dayFontFamily);
        }

        render.isUseBgImgPath(mRead_Theme.dayUseBgImg);

        mUseTheme = themeName;
        Util.setSetting(prefs, "UseThemeFile", themeName);
        // 主题色随主题更新
        ThemeColors.resetColors();
    }

    /**
     * Reloads the style file and pushes its line, section and indent spacing to the render before
     * recording and persisting the name.
     */
    public void changeStyleTo(String styleName, RenderConfig render) {
        mRead_Style = StyleConfig.load(styleName);

        render.setLineSpace(mRead_Style.lineSpace);
        render.setSectSapce(mRead_Style.sectSpace);
        render.setIndentWidth(mRead_Style.indentChar);

        mUseStyle = styleName;
        Util.setSetting(prefs, "UseStyleFile", styleName);
    }

    /**
     * HVlayout goes to PageLayoutConfig.load and decides which variant of the layout is read. Only
     * the layout name is persisted here; the HVlayout argument is not written to preferences.
     */
    public void changeLayoutTo(String layoutName, int HVlayout, RenderConfig render) {
        mRead_Layout = PageLayoutConfig.load(layoutName, HVlayout);

        render.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
        render.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
        render.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
        render.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));
        render.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
        render.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
        render.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
        render.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));
        render.IsRealBookMode(mRead_Layout.realBook & mEnableRealBook);

        mUseLayout = layoutName;
        Util.setSetting(prefs, "UseLayoutFile", layoutName);
    }

    /**
     * Reloads the current layout file with a different HVlayout value and pushes the same padding,
     * margin and real-book values as changeLayoutTo. It persists nothing and leaves mUseLayout
     * unchanged.
     */
    public void changeLayoutModeTo(int HVlayout, RenderConfig render) {
        mRead_Layout = PageLayoutConfig.load(mUseLayout, HVlayout);

        render.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
        render.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
        render.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
        render.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));
        render.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
        render.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
        render.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
        render.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));
        render.IsRealBookMode(mRead_Layout.realBook & mEnableRealBook);
    }

    /**
     * Takes a size in pixels. The render gets the pixel value directly, while mFontSize and the
     * FontSize preference hold the Util.pixelToIn conversion, which buildRenderConfig converts
     * back.
     */
    public void changeFontSizeTo(int fontSize, RenderConfig render) {
        mFontSize = Util.pixelToIn(APP.getAppContext(), fontSize);
        render.setFontSize(fontSize);
        Util.setSetting(prefs, "FontSize", mFontSize);
    }

    /**
     * Sets the stored family and the render's family. A theme with its own font family still
     * overrides this at the next buildRenderConfig.
     */
    public void changeFontFamilyTo(String fontFamily, RenderConfig render) {
        mFontFamily = fontFamily;
        render.setFontFamily(fontFamily);
        Util.setSetting(prefs, "DayFontFamily", fontFamily);
    }

    public void changeFontEnFamilyTo(String enFontFamily, RenderConfig render) {
        mFontEnFamily = enFontFamily;
        render.setFontEnFamily(enFontFamily);
        Util.setSetting(prefs, "DayFontEnFamily", enFontFamily);
    }

    /**
     * The key must match the one load() reads for mBrightnessForNight, or the value would not come
     * back after a restart.
     */
    public void changeNeightBrightnessTo(float brightness) {
        mBrightnessForNight = brightness;
        Util.setSetting(prefs, "NeightBrightness", mBrightnessForNight);
    }

    public void enableNeightAutoBrightness(boolean enable) {
        mEnableAutoBrightnessForNight = enable;
        Util.setSetting(prefs, "NeightAutoBrightness", enable);
    }

    public void changeBrightnessTo(float brightness) {
        mBrightness = brightness;
        Util.setSetting(prefs, "Brightness", mBrightness);
    }

    public void enableAutoBrightness(boolean enable) {
        mEnableAutoBrightness = enable;
        Util.setSetting(prefs, "AutoBrightness", enable);
    }

    public void enableTwoPage(boolean enable) {
        mEnableTwoPage = enable;
        Util.setSetting(prefs, "EnableTwoPage", enable);
    }

    public void enableCustomLightUp(boolean enable) {
        mEnableCustomLightUp = enable;
        Util.setSetting(prefs, "EnableCustomLightUp", enable);
    }

    public void enableRestMind(boolean enable) {
        mEnableRestMind = enable;
        Util.setSetting(prefs, "EnableRestMind", enable);
    }

    public void enableShowSysBar(boolean enable) {
        mEnableShowSysBar = enable;
        Util.setSetting(prefs, "EnableShowSysBar", enable);
    }

    public void enableShowImmersive(boolean enable) {
        mEnableShowImmersive = enable;
        Util.setSetting(prefs, "EnableShowImmersive", enable);
    }

    public void enableShowLastLine(boolean enable) {
        mEnableShowLastLine = enable;
        Util.setSetting(prefs, "ShowLastLine", enable);
    }

    public void enableVolumeKey(boolean enable) {
        mEnableVolumeKey = enable;
        Util.setSetting(prefs, "VolumeKey", enable);
    }

    public void enableRealBook(boolean enable) {
        mEnableRealBook = enable;
        Util.setSetting(prefs, "EnableRealBook", enable);
    }

    public void enableIndent(boolean enable) {
        mEnableIndent = enable;
        Util.setSetting(prefs, "EnableIndent", enable);
    }

    public void enableShowTopInfoBar(boolean enable) {
        mEnableShowTopInfobar = enable;
        Util.setSetting(prefs, "EnableShowTopInfoBar", enable);
    }

    public void enableShowBottomInfoBar(boolean enable) {
        mEnableShowBottomInfobar = enable;
        Util.setSetting(prefs, "EnableShowBottomInfoBar", enable);
    }

    public void enableShowBatteryNumber(boolean enable) {
        mEnableShowBatteryNumber = enable;
        Util.setSetting(prefs, "EnableShowBatteryNumber", enable);
    }

    public void enableShowPositionByPage(boolean enable) {
        mEnableShowPositionByPage = enable;
        Util.setSetting(prefs, "EnableShowPositionByPage", enable);
    }

    public void enableFullScreenNextPage(boolean enable) {
        mEnableFullScreenNextPage = enable;
        Util.setSetting(prefs, "EnableFullScreenNextPage", enable);
    }

    public void enableOpenGL(boolean enable) {
        mEnableOpenGL = enable;
        Util.setSetting(prefs, "EnableOpenGL", enable);
    }

    public void enableChmZoom(boolean enable) {
        mEnableChmZoom = enable;
        Util.setSetting(prefs, "EnableChmZoom", enable);
    }

    public void changeCustomLightUpTimeTo(int time) {
        mCustomLightUpTime = time;
        Util.setSetting(prefs, "CustomLightUpTime", time);
    }

    public void changeRestMindTimeTo(int time) {
        mRestMindTime = time;
        Util.setSetting(prefs, "RestMindTime", time);
    }

    /**
     * Style 1 also turns on position-by-page, and any other value turns it off. Both keys are
     * written so that load() restores them consistently; for example, coef 1 stores
     * CustomReadProgStyle=1 and EnableShowPositionByPage=true.
     */
    public void changeReadProgStyleTo(int coef) {
        mCustomReadProgStyle = coef;
        mEnableShowPositionByPage = coef==1?true:false;
        Util.setSetting(prefs, "CustomReadProgStyle", coef);
        Util.setSetting(prefs, "EnableShowPositionByPage", mEnableShowPositionByPage);
    }

    public void changeTurnBookEffectTo(int value) {
        mBookEffectMode = value;
        Util.setSetting(prefs, "BookEffectMode", value);
    }

    public void changeAutoScrollEffectTo(int value) {
        mAutoScrollMode = value;
        Util.setSetting(prefs, "AutoScrollMode", value);
    }

    public void changeScreenDirctionTo(int value) {
        mScreenDirection = value;
        Util.setSetting(prefs, "ScreenDirection", value);
    }

    /**
     * Persisted with Util.setSetting but read back in load() through Util.getIntValue, which falls
     * back to 5.
     */
    public void changeEbk3CacheChapLen(int value) {
        mEbk3CacheChapLen = value;
        Util.setSetting(prefs, "Ebk3CacheChapLen", value);
    }
    /**
     * Persists the enum name, the same form load() reads and compares against ReadMode.
     */
    public void changeReadModeTo(ReadMode mode) {
        mReadMode = mode.name();
        Util.setSetting(prefs, "ReadMode", mReadMode);
    }

    public void changeAutoScrollSpeedTo(int value) {
        mAutoScrollSpeed = value;
        Util.setSetting(prefs, "AutoScrollSpeed", value);
    }

    public void changeTTSModeTo(int value) {
        mTTSMode = value;
        Util.setSetting(prefs, "TTSMode", value);
    }
    public void changeTTSSpeedTo(int value) {
        mTTSSpeed = value;
        Util.setSetting(prefs, "TTSSpeed", value);
    }
    public void changeTTSVoiceLocalTo(String value) {
        mTTSVoiceL = value;
        Util.setSetting(prefs, "TTSVoiceL", value);
    }
    public void changeTTSVoiceOnlineTo(String value) {
        mTTSVoiceO = value;
        Util.setSetting(prefs, "TTSVoiceO", value);
    }
    public void changeTTSVoiceNameLocalTo(String value) {
        mTTSNameL = value;
        Util.setSetting(prefs, "TTSVoiceNameL", value);
    }
    public void changeTTSVoiceNameOnlineTo(String value) {
        mTTSNameO = value;
        Util.setSetting(prefs, "TTSVoiceNameO", value);
    }
    public void changeTTSRestMindTime(int value) {
        mTTSRestMindTime = value;
        Util.setSetting(prefs, "TTSRestMindTime", value);
    }
    public void changeTTSExitTimeout(int value) {
        mTTSExitTimeout = value;
        Util.setSetting(prefs, "TTSExitTimeout", value);
    }
    
    /**
     * Builds one int from the flag constants. Example: two-page on, system bar off but immersive
     * option on, both info bars on, volume key on, and indent, real book, full-screen turn, night
     * and immersive checks all false gives 1+4+8+16+32+64 = 125.
     */
    public int getEnableFlag() {
        int flag = 0;

        // OpenGL 标志始终置位
        flag |= FLAG_ENABLE_OPENGL;
        flag |= mEnableRealBook ? FLAG_ENABLE_REALBOOK : 0;
        flag |= mEnableTwoPage ? FLAG_ENABLE_TWO_PAGE : 0;
        flag |= mEnableShowSysBar ? FLAG_ENABLE_SHOW_SYSBAR : 0;
        flag |= !mEnableShowImmersive ? 0 : FLAG_ENABLE_SHOW_SYSBAR;
        flag |= mEnableShowTopInfobar ? FLAG_ENABLE_SHOW_TOPINFOBAR : 0;
        flag |= mEnableShowBottomInfobar ? FLAG_ENABLE_SHOW_BOTTOMINFOBAR : 0;
        flag |= mEnableVolumeKey ? FLAG_ENABLE_TURN_PAGE_VOLUMEKEY : 0;
        flag |= mEnableFullScreenNextPage ? FLAG_ENABLE_TURN_PAGE_FULLSCREEN : 0;
        // Indent counts only when enabled and the style's indentChar is positive, so an indentChar
        // of 0 clears the bit even with indent on.
        flag |= mEnableIndent && mRead_Style.indentChar > 0 ? FLAG_ENABLE_INDENT : 0;
        // isNightMode is called for its result, and it also sets HighLighter's light percent as a
        // side effect each time this runs.
        flag |= isNightMode() ? FLAG_ENABLE_NIGHTMODE : 0;
        flag |= isImmersive() ? FLAG_ENABLE_IMMERSIVE : 0;
        return flag;
    }

    /**
     * 重置阅读设设置
     */
    @SuppressLint("ApplySharedPref")
    public void reset() {
        // commit() writes synchronously, which the annotation permits. The reading preferences are
        // wiped first, then the user theme file is wiped and seeded with a custom style entry and
        // a custom layout entry, each with weight 100.
        prefs.edit().clear().commit();
        // Same file that load() falls back to for missing style or layout files.
        SharedPreferences sp = APP.getAppContext().getSharedPreferences(DEFAULT_USER_FILE_THEME,APP.getPreferenceMode());
        sp.edit().clear().commit();
        sp.edit().putString("StyleName", "@string/custom").putInt("StyleWeight",100).commit();
        sp.edit().putString("LayoutName", "@string/custom").putInt("LayoutWeight",100).commit();
    }

    public void enableAnnotation(boolean enable) {
        mEnableShowAnnotation = enable;
        Util.setSetting(prefs, "KEY_READ_ENABLE_ANNOTATION", enable);
    }

    public void changeReadNight(String nightJsonPath) {
        mReadNightStyleFile = nightJsonPath;
        Util.setSetting(prefs, "KEY_READ_NIGHT_PATH", mReadNightStyleFile);
    }

    /**
     * Returns true only when the theme's name equals the night1 string resource; a dark solid
     * background still returns false. Every path sets HighLighter's light percent: half the font
     * lightness for that named theme, half the brighter of font and background for solid
     * backgrounds darker than 0.4, and 0 otherwise. Nonzero results are raised to at least 0.1.
     */
    public boolean isNightMode() {
        boolean isNight = false;

        if (mRead_Theme.dayThemeName.equals(APP.getResources().getString(R.string.night1))) {
            isNight = true;
            float[] f = new float[3];
            Util.rgb2hsl(mRead_Theme.dayFontColor, f);
            // Uses the third HSL component; a font value of 0.6 gives 0.3, and 0.1 gives 0.05,
            // which is raised to 0.1.
            float light = f[2] / 2;
            HighLighter.setColorLightPercent(light < 0.1 ? 0.1f : light);
        } else if (!mRead_Theme.dayUseBgImg) {
            float[] f = new float[3];
            Util.rgb2hsl(mRead_Theme.dayBgColor, f);
            float light_bg = f[2];
            // A background value of 0.4 or more counts as light; the highlight level is cleared
            // and false is returned at once.
            if (!(light_bg < 0.4f)) {
                HighLighter.setColorLightPercent(0);
                return isNight;
            }

            Util.rgb2hsl(mRead_Theme.dayFontColor, f);
            float light_font = f[2];
            float light;
            // Example: background 0.2 and font 0.8 gives 0.4, while background 0.15 and font 0.1
            // gives 0.075, which is raised to 0.1.
            if (light_font > light_bg) {
                light = light_font / 2;
            } else {
                light = light_bg / 2;
            }
            HighLighter.setColorLightPercent(light < 0.1 ? 0.1f : light);
        } else {
            // Themes using a background image are not inspected and get level 0.
            HighLighter.setColorLightPercent(0);
        }

        return isNight;
    }

    public boolean isImmersive() {
        // All three must hold: the app is not in multi-window mode, DeviceInfor reports immersive
        // support, and the user's immersive option is on.
        return !APP.isInMultiWindowMode && DeviceInfor.isCanImmersive(APP.getAppContext()) && mEnableShowImmersive;
    }

    // 护眼模式
    public void changeProtectEyes(boolean enable) {
        mProtectEyes = enable;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_MODE", mProtectEyes);
    }

    // 是否显示气泡
    public void changeProtectEyesPop(boolean enable) {
        mProtectEyesPop = enable;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_POP", mProtectEyesPop);
    }

    // 护眼色
    public void changeProtectEyesColor(int value) {
        mProtectEyesColor = value;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_COLOR", mProtectEyesColor);
    }

    // 护眼强度
    public void changeProtectEyesIntensity(int value) {
        mProtectEyesIntensity = value;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_INTENSITY", mProtectEyesIntensity);
    }

    // 护眼暗度
    public void changeProtectEyesDim(int value) {
        mProtectEyesDim = value;
        Util.setSetting(prefs, "KEY_PROTECT_EYES_DIM", mProtectEyesDim);
    }

    // 恢复默认护眼设置
    public void recoveryProtectEyesSetting() {
        // Each call persists its own value, so the three defaults are stored as three separate
        // writes through the setters.
        changeProtectEyesColor(Config_Read.DEFAULT_PROTECT_EYES_COLOR);
        changeProtectEyesIntensity(Config_Read.DEFAULT_PROTECT_EYES_INTENSITY);
        changeProtectEyesDim(Config_Read.DEFAULT_PROTECT_EYES_DIM);
    }

    /**
     * The stored value replaces the LanguageUtil-based fallback that load() would otherwise use.
     */
    public void changeLanguage(boolean isTraditional) {
        mLanguage = isTraditional;
        Util.setSetting(prefs, "KEY_LANGUAGE", mLanguage);
    }

    public void changeHVLayout(boolean enable) {
        mIsVLayout = enable;
        Util.setSetting(prefs, "KEY_HVLAYOUT", mIsVLayout);
    }

    public void changeAutoCloud(boolean enable) {
        mEnableAutoCloud = enable;
        Util.setSetting(prefs, "AutoCloudSysch", mEnableAutoCloud);
    }

    public void enableCartoonNetworkAlert(boolean enable) {
        mCartoonNetAlertEnable = enable;
        Util.setSetting(prefs, "cartoon_net_alert", mCartoonNetAlertEnable);
    }

    public void enableCartoonSensorEnable(boolean enable) {
        mCartoonSensorEnable = enable;
        Util.setSetting(prefs, "SensorEnable", mCartoonSensorEnable);
    }

    public void enableCartoonDoubleClickZoom(boolean enable) {
        mCartoonDoubleClickZoomable = enable;
        Util.setSetting(prefs, "DclickZoomable", mCartoonDoubleClickZoomable);
    }

    /**
     * Mode values are stored as given; load() falls back to 0 for both cartoon and comic modes.
     */
    public void setCartoonReadMode(int mode) {
        mCartoonReadMode = mode;
        Util.setSetting(prefs, "CartoonReadMode", mode);
    }

    public void setComicReadMode(int mode) {
        mComicReadMode = mode;
        Util.setSetting(prefs, "ComicReadMode", mode);
    }

    public void changeCartoonDanmu(boolean enable) {
        mEnableDanmu = enable;
        Util.setSetting(prefs, "bookCartoon_danmu", mEnableDanmu);
    }

    /**
     * Returns the in-memory value; preferences are read only in load().
     */
    public boolean isCartoonDanmuOpened() {
        return mEnableDanmu;
    }

    /**
     * Stored as given; load() falls back to 3 when nothing is stored.
     */
    public void setBookShelfSortMode(int sortMode) {
        mBookShelfSortMode = sortMode;
        Util.setSetting(prefs,"BookShelfSortMode",sortMode);
    }


    public void changeBitmapEdger(boolean enable) {
        mEnableBitmapEdger = enable;
        Util.setSetting(prefs, "BitmapEdger", mEnableBitmapEdger );
    }

    /**
     * Persisted under EpubChangeFont; load() falls back to true.
     */
    public void changeEpubFont(boolean enable) {
        mEnableEpubChangeFont = enable;
        Util.setSetting(prefs, "EpubChangeFont", mEnableEpubChangeFont );
    }

    public void changeSendIdeaOnlyForself(boolean enable) {
        mEnableSendIdeaOnlyForself = enable;
        Util.setSetting(prefs, "setting_sendidea_onlyforself", mEnableSendIdeaOnlyForself);
    }

}
