/*
 * Holds the app-wide general settings in public fields backed by the GeneralSetting preferences
 * file. load() builds a new instance and fills each field from that file, using a default for any
 * missing key, and replaces an unaccepted reading style with theme_pager. Each change method sets
 * its field and then writes the same key through the instance's prefs, so memory and file stay in
 * step. A few of them also notify observers, switch the image loader's skin or queue a feature
 * task. saveAllSetting writes a subset of the fields as key/value records to a stream, and reset
 * clears the file without touching the fields.
 */
package com.torbedor.iReader.read.Config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.io.OutputStream;

public class Config_General {
    /**
     * Preference file name: the constructor and load() use the same literal, and ConfigMgr appends
     * .xml to it when zipping.
     */
    public static final String DEFAULT_FILE = "GeneralSetting";
    /**
     * Handle to GeneralSetting through which every change method and reset write.
     */
    SharedPreferences prefs;
    public int mRecentListSortType;
    public int mRecentListFilterType;
    public int mFileBrowserSortType;
    public int mFileBrowserFilterType;
    public String mReaderSkin;
    public String mBackupPath;
    public String mLastBrowseDir;
    public int mScreenOrientation;
    public boolean mEnableDebugDrawRenderArea;
    public boolean mEnableDebugDrawMarginArea;
    public boolean mEnableDebugDrawSectArea;
    public boolean mEnableDebugDrawLineArea;
    public boolean mDisableAnimation;
    public boolean mDisableCover;
    public boolean mDisableOnlineCover;
    public String mBookShlefClassList;
    public String mBookShlefCurrClass;
    public boolean mAutoNightSwitch;
    public boolean mDisableBookShelfCoverFlow;
    public boolean mMaxReadMode;
    public String mReadCurrStyle;
    /**
     * load() does not read this, ScreenBrightnessStep, RestInterval or IsShowUpdateInfo, so after
     * load() they hold false or 0, and saveAllSetting writes those values.
     */
    public boolean mEnableShowOptionMenu;
    public int mScreenBrightnessStep;
    public int mRestInterval;
    public boolean mEnableNight;
    public boolean mEnablePush;
    public boolean mEnableMsgBanner;
    public boolean mEnableAppLock;
    public String mAppLockPassword;
    public boolean mIsShowUpdateInfo;
    public boolean mAutoDownloadFont;

    /**
     * Private, so instances come only from load(); it opens the prefs handle but leaves every
     * field at its Java default.
     */
    private Config_General() {
        this.prefs = APP.getAppContext().getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
    }

    public static final Config_General load() {
        Config_General config = new Config_General();
        // A second lookup of the same file: reads go through this handle, while later writes use
        // config.prefs.
        SharedPreferences settings = APP.getAppContext().getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
        config.mRecentListSortType = Util.getIntValue(settings, "RecentListSortType", 0);
        config.mRecentListFilterType = Util.getIntValue(settings, "RecentListFilterType", 0);
        config.mFileBrowserSortType = Util.getIntValue(settings, "FileBrowserSortType", 0);
        // Defaults differ per key: FileBrowserFilterType falls back to 8 and ScreenOrientation to
        // 2, while the other ints fall back to 0.
        config.mFileBrowserFilterType = Util.getIntValue(settings, "FileBrowserFilterType", 8);
        config.mScreenOrientation = Util.getIntValue(settings, "ScreenOrientation", 2);
        // The backup path default is taken from StorageUtil each time load() runs.
        config.mBackupPath = Util.getStrValue(settings, "BackupPath", StorageUtil.getBackupDir());
        config.mLastBrowseDir = Util.getStrValue(settings, "LastBrowseDir", "/");
        config.mEnableDebugDrawRenderArea = settings.getBoolean("EnableDrawRenderArea", false);
        config.mEnableDebugDrawMarginArea = settings.getBoolean("EnableDrawMarginArea", false);
        config.mEnableDebugDrawSectArea = settings.getBoolean("EnableDrawSectArea", false);
        config.mEnableDebugDrawLineArea = settings.getBoolean("EnableDrawLineArea", false);
        // Animation is disabled by default (true), unlike the other debug and cover flags read
        // here.
        config.mDisableAnimation = settings.getBoolean("DisableAntimation", true);
        config.mDisableCover = settings.getBoolean("DisableShelfCover", false);
        config.mDisableOnlineCover = settings.getBoolean("DisableOnlineCover", false);
        config.mDisableBookShelfCoverFlow = settings.getBoolean("DisableCoverFlow", false);
        config.mReaderSkin = Util.getStrValue(settings, "ReaderTheme", ITheme.DEFAULT_SKIN_NAME);
        // The default class list holds a single class with classType 0, whose className equals the
        // default current class name read on the next line.
        config.mBookShlefClassList = Util.getStrValue(settings, "BookShlefClassList", "[{className:全部图书,classType:0}]");
        config.mBookShlefCurrClass = Util.getStrValue(settings, "BookShlefClassName", "全部图书");
        config.mAutoNightSwitch = settings.getBoolean("AutoNightMode", false);
        config.mEnableNight = settings.getBoolean("EnableNight", false);
        config.mReadCurrStyle = Util.getStrValue(settings, "ReadStyleRec", "theme_pager");
        // Only the six names in ConfigMgr's list survive; a stored "theme_bg9", for example,
        // becomes "theme_pager". changeReadStyleRec writes any value, and this check replaces it
        // on the next load.
        if (!ConfigMgr.isValidedThemes(config.mReadCurrStyle)) {
            config.mReadCurrStyle = "theme_pager";
        }

        config.mEnablePush = settings.getBoolean("EnablePush", true);
        config.mEnableMsgBanner = settings.getBoolean("EnableMsgBanner", true);
        config.mEnableAppLock = settings.getBoolean("EnableAppLock", false);
        // Null when no password has been stored.
        config.mAppLockPassword = settings.getString("AppLockPassword", null);
        config.mAutoDownloadFont = settings.getBoolean("atuo_download_font", true);
        return config;
    }

    /**
     * Writes key/value records in this fixed order. ScreenOrientation and ScreenBrightnessStep go
     * out as strings, and the rest keep their own types. The debug-draw, auto-night, app-lock and
     * auto-font settings are not written. Any IOException from Util propagates to the caller.
     */
    public void saveAllSetting(OutputStream os) throws IOException {
        Util.saveSetting(os, "BackupPath", this.mBackupPath);
        Util.saveSetting(os, "LastBrowseDir", this.mLastBrowseDir);
        Util.saveSetting(os, "RecentListSortType", this.mRecentListSortType);
        Util.saveSetting(os, "RecentListFilterType", this.mRecentListFilterType);
        Util.saveSetting(os, "ScreenOrientation", String.valueOf(this.mScreenOrientation));
        Util.saveSetting(os, "FileBrowserSortType", this.mFileBrowserSortType);
        Util.saveSetting(os, "FileBrowserFilterType", this.mFileBrowserFilterType);
        Util.saveSetting(os, "ShowOptionMenu", this.mEnableShowOptionMenu);
        Util.saveSetting(os, "IsShowUpdateInfo", this.mIsShowUpdateInfo);
        Util.saveSetting(os, "ScreenBrightnessStep", String.valueOf(this.mScreenBrightnessStep));
        Util.saveSetting(os, "DisableShelfCover", this.mDisableCover);
        Util.saveSetting(os, "DisableAntimation", this.mDisableAnimation);
        Util.saveSetting(os, "DisableOnlineCover", this.mDisableOnlineCover);
        Util.saveSetting(os, "ReaderTheme", this.mReaderSkin);
        Util.saveSetting(os, "RestInterval", this.mRestInterval);
        Util.saveSetting(os, "DisableCoverFlow", this.mDisableBookShelfCoverFlow);
        Util.saveSetting(os, "BookShlefClassName", this.mBookShlefCurrClass);
        Util.saveSetting(os, "BookShlefClassList", this.mBookShlefClassList);
        Util.saveSetting(os, "EnableNight", this.mEnableNight);
        Util.saveSetting(os, "ReadStyleRec", this.mReadCurrStyle);
        Util.saveSetting(os, "EnablePush", this.mEnablePush);
        Util.saveSetting(os, "EnableMsgBanner", this.mEnableMsgBanner);
    }

    /**
     * Like the other change methods, this updates the field first and then persists the same key,
     * so a later load() returns the new value.
     */
    public void changeRecentListFilterTypeTo(int type) {
        this.mRecentListFilterType = type;
        Util.setSetting(this.prefs, "RecentListFilterType", this.mRecentListFilterType);
    }

    public void changeRecentListSortTypeTo(int type) {
        this.mRecentListSortType = type;
        Util.setSetting(this.prefs, "RecentListSortType", this.mRecentListSortType);
    }

    public void changeBookShelfClassList(String value) {
        this.mBookShlefClassList = value;
        Util.setSetting(this.prefs, "BookShlefClassList", this.mBookShlefClassList);
    }

    public void changeNight(boolean enable) {
        // Captured before the field is overwritten, so observers are told only on an actual
        // switch, such as true to false.
        boolean changed = this.mEnableNight != enable;
        this.mEnableNight = enable;
        Util.setSetting(this.prefs, "EnableNight", this.mEnableNight);
        if (changed) {
            GlobalObserver.getInstance().notifyNightChange();
        }

        // Queued on every call, even when the value did not change.
        TaskMgr.getInstance().addFeatureTask(9);
    }

    public void changePush(boolean enable) {
        this.mEnablePush = enable;
        Util.setSetting(this.prefs, "EnablePush", this.mEnablePush);
    }

    public void changeMsgBanner(boolean enable) {
        this.mEnableMsgBanner = enable;
        Util.setSetting(this.prefs, "EnableMsgBanner", enable);
    }

    public void enableAutoNightMode(boolean enable) {
        this.mAutoNightSwitch = enable;
        Util.setSetting(this.prefs, "AutoNightMode", enable);
    }

    public void changeAppLockSwitch(boolean enable) {
        this.mEnableAppLock = enable;
        Util.setSetting(this.prefs, "EnableAppLock", enable);
    }

    public void changeAppLockPassword(String value) {
        this.mAppLockPassword = value;
        Util.setSetting(this.prefs, "AppLockPassword", value);
        // Feature task 14 is queued after each password write, including a write of the same
        // value.
        TaskMgr.getInstance().addFeatureTask(14);
    }

    public void changeReadStyleRec(String value) {
        this.mReadCurrStyle = value;
        Util.setSetting(this.prefs, "ReadStyleRec", this.mReadCurrStyle);
    }

    public void changeBookShelfCurrClass(String value) {
        this.mBookShlefCurrClass = value;
        Util.setSetting(this.prefs, "BookShlefClassName", this.mBookShlefCurrClass);
    }

    public void disableBookShelfCoverFlow(boolean enable) {
        this.mDisableBookShelfCoverFlow = enable;
        Util.setSetting(this.prefs, "DisableCoverFlow", this.mDisableBookShelfCoverFlow);
    }

    public void changeReaderSkinTo(String skin) {
        this.mReaderSkin = skin;
        // The loader switches skin before the new name is persisted.
        VolleyLoader.getInstance().switchSkinName(this.mReaderSkin);
        Util.setSetting(this.prefs, "ReaderTheme", this.mReaderSkin);
    }

    public void disableAnimation(boolean disable) {
        this.mDisableAnimation = disable;
        Util.setSetting(this.prefs, "DisableAntimation", this.mDisableAnimation);
    }

    /**
     * This sets mDisableOnlineCover under the key "DisableOnlineCover", the same key load() and
     * saveAllSetting use.
     */
    public void disableOnlineCover(boolean disable) {
        this.mDisableOnlineCover = disable;
        Util.setSetting(this.prefs, "DisableOnlineCover", this.mDisableOnlineCover);
    }

    public void enableDebugDrawRenderArea(boolean enable) {
        this.mEnableDebugDrawRenderArea = enable;
        Util.setSetting(this.prefs, "EnableDrawRenderArea", this.mEnableDebugDrawRenderArea);
    }

    public void enableDebugDrawMarginArea(boolean enable) {
        this.mEnableDebugDrawMarginArea = enable;
        Util.setSetting(this.prefs, "EnableDrawMarginArea", this.mEnableDebugDrawMarginArea);
    }

    public void enableDebugDrawSectArea(boolean enable) {
        this.mEnableDebugDrawSectArea = enable;
        Util.setSetting(this.prefs, "EnableDrawSectArea", this.mEnableDebugDrawSectArea);
    }

    public void enableDebugDrawLineArea(boolean enable) {
        this.mEnableDebugDrawLineArea = enable;
        Util.setSetting(this.prefs, "EnableDrawLineArea", this.mEnableDebugDrawLineArea);
    }

    public void changeAutoDownloadFontSwitch(boolean enable) {
        this.mAutoDownloadFont = enable;
        Util.setSetting(this.prefs, "atuo_download_font", this.mAutoDownloadFont);
    }

    /**
     * Suppresses the lint warning for calling commit instead of apply.
     */
    @SuppressLint("ApplySharedPref")
    public void reset() {
        // commit writes synchronously, and its boolean result is ignored. Only the file is
        // cleared: this object and any other already loaded Config_General, including the one
        // ConfigMgr caches, keep their old field values until load() runs again.
        this.prefs.edit().clear().commit();
    }
}
