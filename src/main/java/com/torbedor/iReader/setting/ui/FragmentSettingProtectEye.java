/*
 * Drives the eye-protection settings screen: a mode switch, three seek bars for colour, intensity
 * and dim level, a restore-defaults row and a row that opens an online explanation page. Values
 * are read from and written to ConfigMgr's read config, and refreshAll copies them into the
 * widgets on create and after any activity result. Seek bar callbacks save each new value and,
 * when protect mode is on, start ScreenFilterService's filter; when it is off, a user drag asks
 * the Util helper to turn the mode on instead, and a later callback refreshes the switch.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.Util;

public class FragmentSettingProtectEye extends AbsFragmentSetting implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        PreferenceSeekBar.SeekBarListener {
    long lastTouchTime;

    private PreferenceSeekBar colorSeekBar;// 暖色调
    private PreferenceSeekBar alphaSeekBar;// 滤光
    private PreferenceSeekBar brightnessSeekBar;// 调整
    PreferenceSwitch protectSwitch;// 保护眼睛模式
    PreferenceRightIcon defaultPref;// 恢复默认
    private Preference protectHowPref;
    /**
     * Set when a user drag has asked the Util helper to enable protect mode; the next action 3
     * callback re-reads the switch from config and clears it.
     */
    private boolean waitingMiuiResult;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_protecteyes); // 保护眼睛的管理页面
        bindViews();
        bindListeners();
        // refreshAll runs after bindListeners, so any callbacks the seek bars raise while getting
        // their stored values already reach onSeekAction; with fromUser false, those write to
        // config only when protect mode is on.
        refreshAll();
    }

    private void bindViews() {
        protectHowPref = findPreference(getString(R.string.setting_key_protect_eyes_how));
        protectSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_protect_eyes_switch));
        colorSeekBar = (PreferenceSeekBar) findPreference(getString(R.string.setting_key_protect_eyes_color));
        alphaSeekBar = (PreferenceSeekBar) findPreference(getString(R.string.setting_key_protect_eyes_alpha));
        brightnessSeekBar = (PreferenceSeekBar) findPreference(getString(R.string.setting_key_protect_eyes_screenbrightness));
        defaultPref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_protect_default));
        defaultPref.setCallback(new ProtectEyeColorListener(this));

    }

    private void refreshAll() {
        refreshSwitch();
        refreshColor();
        refreshAlpha();
        refreshBrightness();
    }

    private void refreshSwitch() {
        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        if (protectSwitch != null) {
            protectSwitch.setChecked(isProtectEyes);
        }
    }

    private void refreshColor() {
        colorSeekBar.setTitleText(getResources().getString(R.string.setting_protect_eyes_color));
        // Colour range is 1000 to 3500 and the label gets a k suffix, e.g. progress 2700 reads
        // "2700k".
        colorSeekBar.setMaxValue(3500);
        colorSeekBar.setMinValue(1000);
        int color = ConfigMgr.getInstance().getReadConfig().mProtectEyesColor;
        colorSeekBar.setProgressValue(color);
    }

    private void refreshAlpha() {
        alphaSeekBar.setTitleText(getResources().getString(R.string.setting_protect_eyes_alpha));
        // Intensity runs from 1 to 100 and is labelled with %.
        alphaSeekBar.setMaxValue(100);
        alphaSeekBar.setMinValue(1);
        int alpha = ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity;
        alphaSeekBar.setProgressValue(alpha);
    }

    private void refreshBrightness() {
        brightnessSeekBar.setTitleText(getResources().getString(R.string.setting_protect_eyes_screenBrightness));
        // Dim level runs from 0 to 80 and is also labelled with %.
        brightnessSeekBar.setMaxValue(80);
        brightnessSeekBar.setMinValue(0);
        int alpha = ConfigMgr.getInstance().getReadConfig().mProtectEyesDim;
        brightnessSeekBar.setProgressValue(alpha);
    }

    protected void bindListeners() {
        protectHowPref.setOnPreferenceClickListener(this);
        protectSwitch.setOnPreferenceChangeListener(this);
        defaultPref.setOnPreferenceClickListener(this);
        colorSeekBar.setListener(this);
        alphaSeekBar.setListener(this);
        brightnessSeekBar.setListener(this);
    }

    @Override
    public void onSeekAction(Preference preference, int action, int progress, boolean fromUser) {
        if (preference == colorSeekBar) {
            if (action == 2) {// 滑动条发生变化了
                colorSeekBar.setValueText(progress + "k");
                if (fromUser || ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyesColor(progress);
                }
            }else if(action == 0){
                colorSeekBar.setValueText(progress + "k");
            }
        } else if (preference == alphaSeekBar) {
            if (action == 2) {
                alphaSeekBar.setValueText(progress + "%");
                if (fromUser || ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyesIntensity(progress);
                }
            }else if(action == 0){
                alphaSeekBar.setValueText(progress + "%");
            }
        } else if (preference == brightnessSeekBar) {
            if (action == 2) {
                brightnessSeekBar.setValueText(progress + "%");
                if (fromUser || ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyesDim(progress);
                }
            }else if(action == 0){
                brightnessSeekBar.setValueText(progress + "%");
            }
        }
        // 数值变化后应用护眼滤镜，未开启时由用户操作触发开启
        if (action == 2) {
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes && action != 0) {
                if (!ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyes(true);
                }
                ScreenFilterService.startFilter(APP.getAppContext());
            } else if (fromUser && action != 0) {
                Util.changeProtectEyesMIUI(true, new ProtectEyeOffFirstRunnable(this), new ProtectEyeOffSecondRunnable(this));
                waitingMiuiResult = true;
            }
        }
        // Action 3 with a pending request copies mProtectEyes into the switch, picking up whatever
        // the Util helper left in config.
        if (action == 3 && waitingMiuiResult) {
            refreshSwitch();
            waitingMiuiResult = false;
        }
    }

    /**
     * Turns off the host activity's gesture handling while a seek bar is being dragged and turns
     * it back on afterwards; the cast requires the host to be an ActivityBase.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onTrackingChanged(boolean isTracking) {
        ((ActivityBase) getActivity()).setGuestureEnable(!isTracking);
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return handleClick(preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof SwitchPreference) {
            return handleSwitchChange(preference, newValue);
        }
        return false;
    }

    /**
     * The content description comes from mProtectEyes as read right after the Util call, not from
     * newValue, so it follows the config state at that moment; returning true keeps the switch's
     * new state.
     */
    protected boolean handleSwitchChange(Preference preference, Object newValue) {
        Boolean enable = (Boolean) newValue;
        if (protectSwitch == preference) {
            Util.changeProtectEyesMIUI(enable, new ProtectEyeOffThirdRunnable(this), new ProtectEyeOffFourthRunnable(this));
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                Util.setContentDesc(protectSwitch, "eye_protect/on");
            } else {
                Util.setContentDesc(protectSwitch, "eye_protect/off");
            }
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    protected boolean handleClick(Preference preference) {
        if (protectHowPref == preference) {
            OnlinePageLauncher.runOnlineOnUiThread(getActivity(), URL.EYES_PROTECT_INTRODUCTION_URL, false);
        } else if (defaultPref == preference) {
            // Restoring defaults resets the three config values first, then pushes them into the
            // seek bars, starts the filter only if protect mode is on, and finally calls
            // changeProtectEyesPop(true).
            ConfigMgr.getInstance().getReadConfig().recoveryProtectEyesSetting();
            int mColor = ConfigMgr.getInstance().getReadConfig().mProtectEyesColor;
            int mAlpha = ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity;
            int mBright = ConfigMgr.getInstance().getReadConfig().mProtectEyesDim;
            colorSeekBar.setProgressValue(mColor);
            alphaSeekBar.setProgressValue(mAlpha);
            brightnessSeekBar.setProgressValue(mBright);
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                ScreenFilterService.startFilter(getActivity());
            }
            ConfigMgr.getInstance().getReadConfig().changeProtectEyesPop(true);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every widget is refreshed for any request code and any result.
        refreshAll();
    }

}
