/*
 * Builds the reader settings screen from R.xml.setting_txt and keeps its switches and lists in
 * step with ConfigMgr's read and general configs. onCreate looks up each preference, copies the
 * current config values into it, then registers this fragment as change and click listener;
 * onResume repeats the copy so changes made on other screens show up. Value changes are split by
 * preference type: list values are parsed to int and passed to ConfigChanger, and switch values go
 * through ConfigChanger or straight to ConfigMgr, most of them also reported with BEvent. Clicks
 * open the eye-protection or auto-buy screens unless clickEnabled is false.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class FragmentSettingDefault extends AbsReaderFragmentSetting implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public static final String GOTO_AUTO_BUY = "gotoAutoBuy";
    protected PreferenceSwitch showSysBarSwitch;// 状态栏显示设置
    protected PreferenceSwitch batteryNumberSwitch;// 电池电量显示
    protected PreferenceSwitch volumeKeySwitch;// 音量键翻页
    protected PreferenceItem protectEyesItem;// 保护眼睛setting
    protected PreferenceSwitch cloudSyncSwitch; // 云同步设置
    protected PreferenceRightIcon autoBuyPref; // 自动购买设置
    protected PreferenceSwitch topBarSwitch;
    protected PreferenceSwitch bottomBarSwitch;
    protected PreferenceSwitch realBookSwitch;
    protected PreferenceSwitch twoPageSwitch; // 双页显示设置
    protected PreferenceSwitch autoDownloadFontSwitch; // 自动下载字库设置
    protected PreferenceSwitch animationSwitch; // 动画效果设置
    protected PreferenceSwitch sendIdeaSwitch; // 是否仅仅自己可见，想法
    protected ListPreference screenCloseTimePref; // 屏幕熄灭的时间
    protected ListPreference restMindTimePref; // 休息提示的时间
    protected ListPreference progressShowTypePref; //进度显示样式
    /**
     * Created at the end of onCreate; in this class it is used only by the list and switch change
     * handlers, which run on user input after onCreate has returned.
     */
    protected ConfigChanger configChanger; // 配置修改器
    private PreferenceSwitch immersiveSwitch; // 全屏阅读
    /**
     * While false, handleClick consumes every click without acting; it is set back to true only in
     * onActivityResult, for request code 28672 when the result is not RESULT_OK with data.
     */
    protected boolean clickEnabled = true; // 是否能够点击

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_txt);
        // Order matters: the fields must be looked up before refreshSwitches reads them, and the
        // config values are put in place before this fragment starts handling changes.
        bindPreferences();
        refreshSwitches();
        bindListeners();
        configChanger = new ConfigChanger();
    }

    @Override
    public void assembleToolbar() {
        toolbar.setTitle(R.string.setting);
    }

    /**
     * Each cast assumes the XML declares that key with the matching preference class, otherwise
     * ClassCastException is thrown; a key absent from the screen leaves the field null, and most
     * later calls use these fields without null checks.
     */
    protected void bindPreferences() {
        immersiveSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_setting_show_immersive));
        showSysBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_state));
        batteryNumberSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_battery_type));
        volumeKeySwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_sound_key));
        animationSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_use_open_book_animation));
        protectEyesItem = (PreferenceItem) findPreference(getString(R.string.setting_key_protect_eyes_model));
        cloudSyncSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_cloud_sysch));
        autoBuyPref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_read_auto_buy));
        topBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_topbar));
        bottomBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_bottombar));
        realBookSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_book_bian));
        twoPageSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_cover_flower));
        autoDownloadFontSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_auto_download_font_string));
        sendIdeaSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_sendidea_onlyforself));
        screenCloseTimePref = (ListPreference) findPreference(getString(R.string.setting_key_screen_close_time));
        restMindTimePref = (ListPreference) findPreference(getString(R.string.setting_key_title_sleep));
        progressShowTypePref = (ListPreference) findPreference(getString(R.string.setting_key_read_progress_show_type));

    }

    /**
     * Copies the current config values into every widget; it runs from onCreate, each onResume and
     * most activity results. The animation switch shows mDisableAnimation, so a checked switch
     * means animations are off, which matches handleSwitchChange passing the checked value to
     * disableAnimation.
     */
    protected void refreshSwitches() {
        // 刷新 全屏阅读按钮
        immersiveSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
        // 刷新 音量键翻页按钮
        volumeKeySwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey);
        // 刷新 动画效果按钮
        animationSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation);
        // 刷新 是否自己可见按钮
        sendIdeaSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself);
        // 刷新 控制状态栏的显示与否
        showSysBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
        //刷新 阅读页顶部其他的信息显示
        topBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar);
        //刷新 阅读页底部其他的信息显示
        bottomBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar);
        //刷新 电池电量样式
        batteryNumberSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber);
        //刷新 仿真书按钮
        realBookSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableRealBook);
        //刷新 双页显示按钮
        twoPageSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableTwoPage);
        //刷新 云同步按钮
        cloudSyncSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud);
        //刷新 自动下载字库按钮
        autoDownloadFontSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mAutoDownloadFont);
        //刷新 保护眼睛
        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        // The eye-protection row is a plain item rather than a switch, so its state is shown only
        // as an on or off summary text.
        String summary = isProtectEyes ? APP.getString(R.string.setting_protect_eyes_model_on) : APP.getString(R.string.setting_protect_eyes_model_off);
        protectEyesItem.setSummary(summary);
        refreshListPrefs();
        // The int config values become strings, e.g. mRestMindTime 30 becomes "30", and that
        // string must equal one of the list's entry values for updateListSummary to find its
        // label.
        updateListSummary(screenCloseTimePref, "" + ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime);
        updateListSummary(restMindTimePref, "" + ConfigMgr.getInstance().getReadConfig().mRestMindTime);
        updateListSummary(progressShowTypePref, "" + ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle);
        // 不支持沉浸式的设备移除全屏阅读选项
        hideImmersiveIfUnsupported();
    }

    /**
     * Resets the selected value of the three lists from config; onPreferenceClick calls it on
     * every click, so a list's stored value is reloaded from config whenever it is clicked.
     */
    private void refreshListPrefs() {
        screenCloseTimePref.setValue("" + ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime);
        restMindTimePref.setValue("" + ConfigMgr.getInstance().getReadConfig().mRestMindTime);
        progressShowTypePref.setValue("" + ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle);
    }

    /**
     * Runs on every refresh; after the first removal findPreference returns null and
     * removePrefByKey skips it, while the immersiveSwitch field still holds the detached switch,
     * so refreshSwitches keeps calling setChecked on it.
     */
    protected void hideImmersiveIfUnsupported() {
        if (!DeviceInfor.isCanImmersive(APP.getAppContext())) {
            removePrefByKey(R.string.setting_key_setting_show_immersive);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSwitches();
    }

    /**
     * Switches and lists send value changes to onPreferenceChange, and the eye-protection and
     * auto-buy rows send clicks to onPreferenceClick. Only immersiveSwitch is null-checked; the
     * other fields are assumed to exist in the XML.
     */
    protected void bindListeners() {
        //绑定全屏阅读按钮
        if (immersiveSwitch != null) {
            immersiveSwitch.setOnPreferenceChangeListener(this);
        }
        // 绑定 音量键翻页
        volumeKeySwitch.setOnPreferenceChangeListener(this);
        // 绑定动画效果设置按钮
        animationSwitch.setOnPreferenceChangeListener(this);
        // 绑定 仅仅自己可见设置
        sendIdeaSwitch.setOnPreferenceChangeListener(this);
        //保护眼睛
        protectEyesItem.setOnPreferenceClickListener(this);
        //控制状态栏的显示
        showSysBarSwitch.setOnPreferenceChangeListener(this);
        //阅读页顶部其他的信息显示
        topBarSwitch.setOnPreferenceChangeListener(this);
        //阅读页底部其他的信息显示
        bottomBarSwitch.setOnPreferenceChangeListener(this);
        //电池电量样式
        batteryNumberSwitch.setOnPreferenceChangeListener(this);
        //绑定仿真书按钮
        realBookSwitch.setOnPreferenceChangeListener(this);
        //绑定双页显示按钮
        twoPageSwitch.setOnPreferenceChangeListener(this);
        // 绑定自动购买
        autoBuyPref.setOnPreferenceClickListener(this);
        //绑定云同步按钮
        cloudSyncSwitch.setOnPreferenceChangeListener(this);
        //绑定自动下载字库按钮
        autoDownloadFontSwitch.setOnPreferenceChangeListener(this);
        //绑定列表监听器
        screenCloseTimePref.setOnPreferenceChangeListener(this);
        restMindTimePref.setOnPreferenceChangeListener(this);
        progressShowTypePref.setOnPreferenceChangeListener(this);
        // The lists also get click listeners so that onPreferenceClick reloads their values from
        // config; handleClick matches none of them and just returns true.
        screenCloseTimePref.setOnPreferenceClickListener(this);
        restMindTimePref.setOnPreferenceClickListener(this);
        progressShowTypePref.setOnPreferenceClickListener(this);

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        refreshListPrefs();
        return handleClick(preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Stays false for a preference that is neither a ListPreference nor a SwitchPreference, so
        // such a change is rejected and its stored value is kept; switch rows reach
        // handleSwitchChange only if their class is a SwitchPreference.
        boolean result = false;
        if (preference instanceof ListPreference) {
            result = handleListChange(preference, newValue);
        } else if (preference instanceof SwitchPreference) {
            result = handleSwitchChange(preference, newValue);
        }
        return result;
    }

    /**
     * newValue arrives as the chosen entry value string and is parsed with Integer.parseInt, so a
     * non-numeric entry value throws NumberFormatException. For example, picking "15" on the
     * screen-off list logs ScreenOffTime with set=15 and calls customLightUpTimeTo(15).
     */
    public boolean handleListChange(Preference preference, Object newValue) {
        String strValue = (String) newValue;
        //屏幕熄灭时间
        if (APP.getString(R.string.setting_key_screen_close_time).equals(preference.getKey())) {
            ArrayMap<String, String> uploadParams = new ArrayMap<String, String>();
            uploadParams.put("set", strValue);
            BEvent.event("ScreenOffTime", uploadParams);
            int mLevel = Integer.parseInt(strValue);
            configChanger.customLightUpTimeTo(mLevel);
        }
        //休息提示
        else if (APP.getString(R.string.setting_key_title_sleep).equals(preference.getKey())) {
            ArrayMap<String, String> uploadParams = new ArrayMap<String, String>();
            uploadParams.put("set", strValue);
            BEvent.event("breakTips_mode", uploadParams);
            int mInterval = Integer.parseInt(strValue);
            configChanger.restMindTimeTo(mInterval);
        }
        //进度显示样式
        else if (APP.getString(R.string.setting_key_read_progress_show_type).equals(preference.getKey())) {
            ArrayMap<String, String> uploadParams = new ArrayMap<String, String>();
            uploadParams.put("set", "" + strValue);
            BEvent.event("proForm", uploadParams);
            int mStyle = Integer.parseInt(strValue);
            configChanger.restReadProgStyleTo(mStyle);
        }
        // Runs for any ListPreference, even one whose key matches none of the three branches;
        // returning true lets the list store the new value.
        updateListSummary((ListPreference) preference, strValue);
        return true;
    }

    /**
     * findIndexOfValue gives the position of value among the entry values, and that index picks
     * the label from the entries. A value not in the list gives -1 and getEntries()[-1] throws
     * ArrayIndexOutOfBoundsException, so callers must pass a listed value.
     */
    protected void updateListSummary(ListPreference preference, String value) {
        int mTime = preference.findIndexOfValue(value);
        preference.setSummary(preference.getEntries()[mTime]);
    }


    /**
     * Each branch matches a bound field by identity. Most report the toggle with BEvent using tg
     * "1" for on and "0" for off, apply it to config and set a name/on or name/off content
     * description through Util. It always returns true, so the switch keeps its new checked state.
     */
    public boolean handleSwitchChange(Preference preference, Object newValue) {
        Boolean enable = (Boolean) newValue;
        //=============================动画效果设置==============//
        if (animationSwitch == preference) {
            // The checked value goes straight to disableAnimation, so checking the switch turns
            // animations off.
            configChanger.disableAnimation(enable);
            Util.setContentDesc(preference, enable ? "disable_animation/on" : "disable_animation/off");
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("mu_animationEffect", arrayMap);

        }
        //双页显示
        else if (twoPageSwitch == preference) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("hScreenTurning", arrayMap);
            configChanger.enableTwoPage(enable);
            Util.setContentDesc(preference, enable ? "enable_two_page/on" : "enable_two_page/off");
        }
        //仿真书
        else if (realBookSwitch == preference) {
            configChanger.enableGlobalRealBook(enable);
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("mu050806", arrayMap);
            Util.setContentDesc(preference, enable ? "real_book_edge/on" : "real_book_edge/off");
        }
        //音量键翻页
        else if (volumeKeySwitch == preference) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("volPageTurn", arrayMap);
            Util.setContentDesc(preference, enable ? "volume_key_turn_page/on" : "volume_key_turn_page/off");
            configChanger.enableVolumeKey(enable);
        }
        //阅读页顶部其他的信息显示
        else if (topBarSwitch == preference) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("mu050808", arrayMap);
            configChanger.enableShowTopInfoBar(enable);
            Util.setContentDesc(preference, enable ? "show_top_bar/on" : "show_top_bar/off");
        }
        //阅读页底部其他的信息显示
        else if (bottomBarSwitch == preference) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("mu050809", arrayMap);
            configChanger.enableShowBottomInfoBar(enable);
            Util.setContentDesc(preference, enable ? "show_bottom_bar/on" : "show_bottom_bar/off");
        }
        //电池电量样式
        else if (batteryNumberSwitch == preference) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("mu_ShowBattery", arrayMap);
            configChanger.enableShowBatteryNumber(enable);
            Util.setContentDesc(preference, enable ? "show_battery_number/on" : "show_battery_number/off");
        }
        //控制状态栏的显示
        else if (showSysBarSwitch == preference) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("systemState", arrayMap);
            configChanger.enableShowSysBar(enable);
            Util.setContentDesc(preference, enable ? "show_system_bar/on" : "show_system_bar/off");
            // The status bar and immersive mode exclude each other: turning the status bar on
            // clears the immersive switch and its config flag, while turning it off leaves
            // immersive mode as it is. The config call runs even when immersiveSwitch is null.
            if (enable) {
                //全屏变为false
                if (immersiveSwitch != null) {
                    immersiveSwitch.setChecked(false);
                }
                configChanger.enableShowImmersive(false);
                String contentDesc = "full_screen/off";
                Util.setContentDesc(preference, contentDesc);
            }
        }
        //全屏阅读
        else if (immersiveSwitch == preference) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("full_screen", arrayMap);
            configChanger.enableShowImmersive(enable);
            Util.setContentDesc(preference, enable ? "full_screen/on" : "full_screen/off");
            // 全屏阅读为true， 状态栏显示会为false
            if (enable) {
                //显示系统状态栏为false
                showSysBarSwitch.setChecked(false);
                configChanger.enableShowSysBar(false);
                String contentDesc = "show_system_bar/off";
                Util.setContentDesc(preference, contentDesc);
            }
        }
        //云同步
        else if (cloudSyncSwitch == preference) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("synProgress", arrayMap);
            configChanger.enableCloud(enable);
            Util.setContentDesc(preference, enable ? "auto_cloud/on" : "auto_cloud/off");
        }
        //自动下载字库
        else if (autoDownloadFontSwitch == preference) {
            // The font auto-download flag here and the idea-visibility flag below are written
            // directly on ConfigMgr's general and read configs rather than through configChanger.
            ConfigMgr.getInstance().getGeneralConfig().changeAutoDownloadFontSwitch(enable);
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("tg", enable ? "1" : "0");
            BEvent.event("TFaudo_wifi", arrayMap);
            Util.setContentDesc(preference, enable ? "auto_download_font/on" : "auto_download_font/off");
        }
        //仅自己可见
        else if (sendIdeaSwitch == preference) {
            // This branch sends no BEvent and sets no content description.
            ConfigMgr.getInstance().getReadConfig().changeSendIdeaOnlyForself(enable);
        }
        return true;
    }

    /**
     * Returns true for every preference, so a click is always reported as handled; while
     * clickEnabled is false it returns before reaching any branch.
     */
    protected boolean handleClick(Preference preference) {
        if (clickEnabled == false) {
            return true;
        }
        //保护眼睛
        if (protectEyesItem == preference) {
            BEvent.event("mu050801");
            Intent intent = new Intent(getActivity(), ActivitySettingProtectEyes.class);
            getActivity().startActivityForResult(intent, -1);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
        //自动购买
        else if (autoBuyPref == preference) {
            openAutoBuy();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 28672 returns early unless the result is RESULT_OK with non-null data; on
        // that path clickEnabled goes back to true and no refresh happens. An OK result with data,
        // and any other request code, falls through to refreshSwitches.
        switch (requestCode) {
            case 28672:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    break;
                }
                clickEnabled = true;
                return;
            default:
                break;
        }
        refreshSwitches();
    }

    /**
     * Started with startActivity, so no result comes back here; the switches are refreshed by
     * onResume when the screen shows again.
     */
    private void openAutoBuy() {
        Intent intent = new Intent(getActivity(), ActivitySettingAutoBuy.class);
        startActivity(intent);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Sets clickEnabled to false so handleClick ignores clicks until onActivityResult restores it.
     */
    private void blockClicks(Activity activity) {
        clickEnabled = false;
    }

    /**
     * Takes a string resource id for the key; a key with no preference is ignored, so repeated
     * calls for the same key do nothing.
     */
    protected void removePrefByKey(int key) {
        Preference pref = findPreference(getString(key));
        if (pref != null) {
            getPreferenceScreen().removePreference(pref);
        }
    }

    /**
     * 生成 PreferenceSwitch 并添加到设置页
     */
    protected PreferenceSwitch addSwitch(String key, String title, Preference.OnPreferenceChangeListener listener) {
        // The switch is added to the screen before its listener is set and is returned for later
        // setChecked calls; the key set here is what findPreference and removePrefByKey look up.
        PreferenceSwitch ps = new PreferenceSwitch(getActivity());
        ps.setKey(key);
        ps.setTitleText(title);
        getPreferenceScreen().addPreference(ps);
        ps.setOnPreferenceChangeListener(listener);
        return ps;
    }
}
