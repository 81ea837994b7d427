package com.torbedor.iReader.theme.listener;

/** Progress of a theme load started through ThemeManager.setThemeMode. */
public interface ThemeCallback {
    void onLoadStart();

    void onLoadSuccess();

    void onLoadFailed();
}
