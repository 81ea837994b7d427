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
            activity.brightnessHelper.enableNeightAutoBrightness(isClick);
        } else {
            activity.brightnessHelper.enableAutoBrightness(isClick);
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

    @Override
    public void onChangeBright(float value) {
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            activity.brightnessHelper.neightBrightnessTo(value / 100.0f);
            activity.brightnessHelper.enableNeightAutoBrightness(false);
            bright.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight);
        } else {
            activity.brightnessHelper.brightnessTo(value / 100.0f);
            activity.brightnessHelper.enableAutoBrightness(false);
            bright.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        }
        bright.setEnableSysBright(false);
        activity.setBrightnessToConfig();

        activity.brightChanged = true;
    }
}
