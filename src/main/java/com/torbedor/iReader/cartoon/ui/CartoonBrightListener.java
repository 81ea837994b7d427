/*
 * Applies changes from the reading brightness window to the cartoon activity. Each change is
 * written to the night setting or the day setting, depending on whether night mode is on.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.WindowReadBright;

class CartoonBrightListener implements ListenerBright {
    final ActivityCartoon activity;
    final WindowReadBright bright;

    CartoonBrightListener(ActivityCartoon a, WindowReadBright b) {
        activity = a;
        bright = b;
    }

    @Override
    public void onSwitchSys(boolean isClick) {
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            activity.configChanger.enableNeightAutoBrightness(isClick);
        } else {
            activity.configChanger.enableAutoBrightness(isClick);
        }
        if (isClick) {
            activity.setBrightnessToSystem();
        } else {
            activity.setBrightnessToConfig();
        }
    }

    @Override
    public void onSwitchNight(boolean enable) {
    }

    /**
     * The slider value is a percentage, so 50 becomes 0.5f. Moving it also turns auto brightness
     * off for the current mode and syncs the window's switch with the stored flag. It then applies
     * the configured brightness and marks brightness as changed.
     */
    @Override
    public void onChangeBright(float value) {
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            activity.configChanger.neightBrightnessTo(value / 100.0f);
            activity.configChanger.enableNeightAutoBrightness(false);
            bright.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight);
        } else {
            activity.configChanger.brightnessTo(value / 100.0f);
            activity.configChanger.enableAutoBrightness(false);
            bright.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        }
        bright.setEnableSysBright(false);
        activity.setBrightnessToConfig();

        activity.brightnessChanged = true;
    }
}
