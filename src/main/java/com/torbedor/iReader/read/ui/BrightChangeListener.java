package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.WindowReadBright;

/**
 * The brightness window of the HTML reader: the slider (10 to 100) sets the day or night
 * brightness, the switch follows the system's, and the screen takes the change at once.
 */
class BrightChangeListener implements ListenerBright {
    final Activity_BookBrowser_HTML owner;
    final WindowReadBright window;

    BrightChangeListener(Activity_BookBrowser_HTML owner, WindowReadBright window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onChangeBright(float value) {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        if (config.isNightMode()) {
            config.changeNeightBrightnessTo(value / 100f);
        } else {
            config.changeBrightnessTo(value / 100f);
        }
        owner.applyScreenBrightness();
    }

    @Override
    public void onSwitchSys(boolean enable) {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        if (config.isNightMode()) {
            config.enableNeightAutoBrightness(enable);
        } else {
            config.enableAutoBrightness(enable);
        }
        owner.applyScreenBrightness();
    }

    @Override
    public void onSwitchNight(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changeNight(enable);
        owner.applyScreenBrightness();
    }
}
