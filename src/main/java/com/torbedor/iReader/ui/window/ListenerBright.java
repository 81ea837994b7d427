package com.torbedor.iReader.ui.window;

/** Brightness window events: the brightness value, the system-brightness switch, night mode. */
public interface ListenerBright {
    void onChangeBright(float value);

    void onSwitchSys(boolean enable);

    void onSwitchNight(boolean enable);
}
