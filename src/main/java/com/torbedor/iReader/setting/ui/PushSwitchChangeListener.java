/*
 * Handles the push notification switch. It sets the switch and the config through configChanger,
 * then logs event mu0503 with "tg" set to "1" for on or "0" for off.
 */
package com.torbedor.iReader.setting.ui;

import android.preference.Preference;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class PushSwitchChangeListener implements Preference.OnPreferenceChangeListener {
    final FragmentSettingNotice fragment;
    final PreferenceSwitch preferenceSwitch;

    PushSwitchChangeListener(FragmentSettingNotice fragment, PreferenceSwitch preferenceSwitch) {
        this.fragment = fragment;
        this.preferenceSwitch = preferenceSwitch;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = (Boolean) newValue;
        preferenceSwitch.setChecked(enabled);
        fragment.configChanger.enablePushSwitch(enabled);
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("tg", enabled ? "1" : "0");
        BEvent.event("mu0503", args);
        // Returning false tells the preference not to apply the value itself. The checked state
        // was already set by hand above.
        return false;
    }
}
