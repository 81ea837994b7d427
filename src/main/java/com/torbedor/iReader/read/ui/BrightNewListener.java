package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.ui.window.ListenerBright;

/**
 * Brightness window: the level (in percent) and the follow-the-system switch are kept for day or
 * night reading, whichever is on, and applied to the screen at once; the night switch changes the
 * theme.
 */
class BrightNewListener implements ListenerBright {
    final BookBrowserFragment fragment;

    BrightNewListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChangeBright(float value) {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        if (config.isNightMode()) {
            fragment.configChanger.neightBrightnessTo(value / 100.0f);
        } else {
            fragment.configChanger.brightnessTo(value / 100.0f);
        }
        fragment.activity.setBrightnessToConfig();
    }

    @Override
    public void onSwitchSys(boolean enable) {
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            fragment.configChanger.enableNeightAutoBrightness(enable);
        } else {
            fragment.configChanger.enableAutoBrightness(enable);
        }
        fragment.activity.setBrightnessToConfig();
    }

    @Override
    public void onSwitchNight(boolean enable) {
        fragment.configChanger.enableNightMode(enable, false);
        fragment.activity.setBrightnessToConfig();
        fragment.refreshPage();
    }
}
