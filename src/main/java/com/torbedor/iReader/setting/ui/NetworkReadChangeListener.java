/*
 * Applies the cartoon network reading alert switch. It passes the new boolean to CartoonHelper and
 * sets the switch's content description to "network_read/on" or "network_read/off". It returns
 * true so the preference keeps the new value.
 */
package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;

class NetworkReadChangeListener implements Preference.OnPreferenceChangeListener {
    final FragmentSettingCartoon fragment;

    NetworkReadChangeListener(FragmentSettingCartoon fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enable = (Boolean) newValue;
        CartoonHelper.setCartoonNetworkAlert(enable);
        Util.setContentDesc(fragment.networkPromptSwitch, (enable ? "network_read/on" : "network_read/off"));
        return true;
    }
}
