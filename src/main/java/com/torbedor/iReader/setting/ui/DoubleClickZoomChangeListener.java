/*
 * Applies the cartoon double-tap zoom switch. It passes the new boolean to CartoonHelper and sets
 * the switch's content description to "double_click_zoom/on" or "double_click_zoom/off". It
 * returns true so the preference keeps the new value.
 */
package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;

class DoubleClickZoomChangeListener implements Preference.OnPreferenceChangeListener {
    final FragmentSettingCartoon fragment;

    DoubleClickZoomChangeListener(FragmentSettingCartoon fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean opened = (Boolean) newValue;
        CartoonHelper.setCartoonDoubleClickZoom(opened);
        Util.setContentDesc(fragment.doubleClickZoomSwitch, (opened ? "double_click_zoom/on" : "double_click_zoom/off"));
        return true;
    }
}
