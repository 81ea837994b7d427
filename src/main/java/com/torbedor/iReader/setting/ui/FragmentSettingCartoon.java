/*
 * Adapts the default reading settings for cartoons. It removes most text-reading preferences but
 * keeps the sound-key and first group-show entries, and hides the status-bar and volume-key
 * switches. It then adds three cartoon-only switches, each with its own listener given this
 * fragment. onResume re-reads all three states from CartoonHelper.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;

public class FragmentSettingCartoon extends FragmentSettingDefault {
    /**
     * 移动网络能读开关
     */
    PreferenceSwitch networkPromptSwitch;
    /**
     * 双击放大开关
     */
    PreferenceSwitch doubleClickZoomSwitch;
    /**
     * 横屏锁定方向开关
     */
    PreferenceSwitch sensorSwitch;

    @Override
    protected void bindPreferences() {
        super.bindPreferences();
        removePrefByKey(R.string.setting_key_use_open_book_animation);
        removePrefByKey(R.string.setting_key_read_cloud_sysch);
        removePrefByKey(R.string.setting_key_read_show_topbar);
        removePrefByKey(R.string.setting_key_read_show_bottombar);
        removePrefByKey(R.string.setting_key_book_bian);
        removePrefByKey(R.string.setting_key_cover_flower);
        removePrefByKey(R.string.setting_key_auto_download_font_string);
        removePrefByKey(R.string.setting_key_sendidea_onlyforself);
        removePrefByKey(R.string.setting_key_read_progress_show_type);
        removePrefByKey(R.string.setting_key_read_show_battery_type);
        removePrefByKey(R.string.setting_key_read_auto_buy);
        // 隐藏手机状态栏开关
        showSysBarSwitch.setVisible(false);
        removePrefByKey(R.string.setting_key_group_show2);
        removePrefByKey(R.string.setting_key_group_show3);
        // 音量键不需要
        volumeKeySwitch.setVisible(false);
        // Created in bindPreferences, so the three switches exist before onResume first reads
        // them.
        doubleClickZoomSwitch = addSwitch(getString(R.string.setting_key_double_click_zoom),
                getString(R.string.cartoon_read_double_click_zoom),
                new DoubleClickZoomChangeListener(this));
        sensorSwitch = addSwitch(
                getString(R.string.setting_key_cartoon_read_sensor),
                getString(R.string.cartoon_read_sensor),
                new HorizScreenSensorChangeListener(this));
        networkPromptSwitch = addSwitch(
                getString(R.string.setting_key_read_network_prompt),
                getString(R.string.cartoon_read_network_prompt),
                new NetworkReadChangeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checked states are refreshed on every resume, so changes made elsewhere show up when
        // the screen returns.
        doubleClickZoomSwitch.setChecked(CartoonHelper.isCartoonDoubleClickZoomable());
        sensorSwitch.setChecked(CartoonHelper.isSensorEnable());
        networkPromptSwitch.setChecked(CartoonHelper.isCartoonNetAlertEnable());
        // 无障碍
        Util.setContentDesc(doubleClickZoomSwitch, CartoonHelper.isCartoonDoubleClickZoomable() ? "double_click_zoom/on" : "double_click_zoom/off");
        // Accessibility descriptions are set as "name/on" or "name/off" to match each switch's
        // current state.
        Util.setContentDesc(sensorSwitch, CartoonHelper.isSensorEnable() ? "horiz_screen_sensor/on" : "horiz_screen_sensor/off");
        Util.setContentDesc(networkPromptSwitch, CartoonHelper.isCartoonNetAlertEnable() ? "network_read/on" : "network_read/off");
    }
}
