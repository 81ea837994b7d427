package com.torbedor.iReader.setting.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.Util;

public class SettingHelper {
    /**
     * Each SettingHelper builds its own ConfigChanger; the setters keep no state in this class.
     */
    protected ConfigChanger configChanger = new ConfigChanger();


    /**
     * Name of the preferences file opened in the constructor; changing it makes stored URLs be
     * written to a different file.
     */
    public static final String PREF_NAME = "SettingHepler";
    public static final String ACCOUNT_SAFETY_URL_KEY = "AccountSafetyUrl";
    public static final String AUTO_BUY_URL_KEY = "AutoBuyUrl";
    private SharedPreferences preferences;


    public SettingHelper() {
        // Opened with APP.getPreferenceMode(), so the file mode follows the app-wide setting.
        preferences = APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
    }

    public void setReadProgStyle(int style) {
        configChanger.restReadProgStyleTo(style);
    }

    public void setShowImmersive(boolean show) {
        configChanger.enableShowImmersive(show);
    }

    public void setShowSysBar(boolean isShowSysBar) {
        configChanger.enableShowSysBar(isShowSysBar);
    }

    public void setShowTopInfoBar(boolean isShowTopInfoBar) {
        configChanger.enableShowTopInfoBar(isShowTopInfoBar);
    }

    public void setShowBottomInfoBar(boolean isShowBottomInfoBar) {
        configChanger.enableShowBottomInfoBar(isShowBottomInfoBar);
    }

    public void setShowBatteryNumber(boolean isShowBatteryNumber) {
        configChanger.enableShowBatteryNumber(isShowBatteryNumber);
    }

    public void setVolumeKeyEnabled(boolean isVolumeKeyEnabled) {
        configChanger.enableVolumeKey(isVolumeKeyEnabled);
    }

    public void setFullScreenNextPage(boolean isFullScreenNextPage) {
        configChanger.enableFullScreenNextPage(isFullScreenNextPage);
    }

    public void setAnimationDisabled(boolean disabled) {
        configChanger.disableAnimation(disabled);
    }

    public void setGlobalRealBook(boolean enabled) {
        configChanger.enableGlobalRealBook(enabled);
    }

    public void setTwoPage(boolean isTwoPage) {
        configChanger.enableTwoPage(isTwoPage);
    }

    public void setMindTime(int mindTime) {
        configChanger.restMindTimeTo(mindTime);
    }

    public void setCustomLightUpTime(int customLightUpTime) {
        configChanger.customLightUpTimeTo(customLightUpTime);
    }


    public void setCloudEnabled(boolean isCloudEnabled) {
        configChanger.enableCloud(isCloudEnabled);
    }

    public void setCartoonDoubleClickZoom(boolean enabled) {
        CartoonHelper.setCartoonDoubleClickZoom(enabled);
    }

    public void setCartoonSensorEnabled(boolean enabled) {
        CartoonHelper.setSensorEnable(enabled);
    }

    public void setCartoonNetworkAlert(boolean enabled) {
        CartoonHelper.setCartoonNetworkAlert(enabled);
    }

    public void setAccountSafetyUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            Util.setSetting(preferences, ACCOUNT_SAFETY_URL_KEY, url);
        }
    }

    public void setAutoBuyUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            // Stored under AUTO_BUY_URL_KEY after the same http/https check as the account safety
            // URL.
            Util.setSetting(preferences, AUTO_BUY_URL_KEY, url);
        }
    }

    public String getAccountSafetyUrl() {
        // Returns an empty string in every case; the stored ACCOUNT_SAFETY_URL_KEY value is not
        // read here.
        return "";
    }

}
