package com.torbedor.iReader.theme.listener;

/** Told when the theme (skin, colour or night mode) has changed. */
public interface OnThemeChangedListener {
    void onThemeChanged(boolean force);
}
