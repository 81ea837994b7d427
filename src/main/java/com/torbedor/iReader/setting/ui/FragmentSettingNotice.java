/*
 * Shows the notification settings from R.xml.setting_notice. The push switch gets its checked
 * state from the general config's mEnablePush, and its changes go to a PushSwitchChangeListener
 * that is given both this fragment and the switch.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class FragmentSettingNotice extends AbsFragmentSetting {
    ConfigChanger configChanger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_notice);
        initPushSwitch();
        configChanger = new ConfigChanger();
    }
    
    private void initPushSwitch(){
        PreferenceSwitch pushSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_push_message));
        pushSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        pushSwitch.setOnPreferenceChangeListener(new PushSwitchChangeListener(this, pushSwitch));
    }
}
