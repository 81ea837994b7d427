package com.torbedor.iReader.read.ui;

import android.content.SharedPreferences;

import com.torbedor.iReader.ui.window.WindowAutoScroll;

/**
 * The chosen auto-scroll mode is kept under "AutoScrollMode" and given to the engine and the
 * window's label.
 */
class AutoScrollSpeedListener implements WindowAutoScroll.OnAutoScrollListener {
    final BookBrowserFragment fragment;
    final SharedPreferences preferences;
    final WindowAutoScroll window;

    AutoScrollSpeedListener(BookBrowserFragment fragment, SharedPreferences preferences, WindowAutoScroll window) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.window = window;
    }

    @Override
    public void onModeSelected(int mode) {
        preferences.edit().putInt("AutoScrollMode", mode).apply();
        fragment.configChanger.autoScrollEffectTo(mode);
        fragment.layoutCore.setConfigScrollMode(mode);
        window.setAotoScrollText(mode);
    }
}
