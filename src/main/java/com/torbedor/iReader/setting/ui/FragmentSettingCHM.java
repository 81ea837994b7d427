/*
 * Trims the default reading settings for this reader by removing a fixed list of keyed preferences
 * and hiding the status-bar switch.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.xincao.xdxssq.R;

public class FragmentSettingCHM extends FragmentSettingDefault {
    @Override
    protected void bindPreferences() {
        // The parent's binding runs first, so the inherited showSysBarSwitch field is already set
        // when it is hidden below.
        super.bindPreferences();
        removePrefByKey(R.string.setting_key_use_open_book_animation);
        removePrefByKey(R.string.setting_key_read_sound_key);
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
        removePrefByKey(R.string.setting_key_group_show);
        removePrefByKey(R.string.setting_key_group_show2);
        removePrefByKey(R.string.setting_key_group_show3);
        // 隐藏手机状态栏开关
        showSysBarSwitch.setVisible(false);
    }
}
