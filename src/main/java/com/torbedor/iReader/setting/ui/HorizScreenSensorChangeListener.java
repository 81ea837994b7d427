/*
 * Applies the cartoon landscape sensor switch. It passes the new boolean to CartoonHelper and sets
 * the switch's content description to "horiz_screen_sensor/on" or "horiz_screen_sensor/off". It
 * returns true so the preference keeps the new value.
 */
package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;

class HorizScreenSensorChangeListener implements Preference.OnPreferenceChangeListener {
    final FragmentSettingCartoon fragment;

    HorizScreenSensorChangeListener(FragmentSettingCartoon fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean open = (Boolean) newValue;
        CartoonHelper.setSensorEnable(open);
        Util.setContentDesc(fragment.sensorSwitch, (open ? "horiz_screen_sensor/on" : "horiz_screen_sensor/off"));
        return true;
    }
}
