/*
 * Reuses the default reading settings for PDF while taking most rows off the screen.
 * super.bindPreferences runs first, so the fields still point at the removed preferences and the
 * parent's refreshSwitches and bindListeners keep working on them.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.xincao.xdxssq.R;

public class FragmentSettingPDF extends FragmentSettingDefault {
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
        // The status-bar switch is one of the rows that stays visible.
        showSysBarSwitch.setLineVisible(false);
        
        removePrefByKey(R.string.setting_key_group_show2);
        removePrefByKey(R.string.setting_key_group_show3);
        removePrefByKey(R.string.setting_key_setting_show_immersive);
    }
}
