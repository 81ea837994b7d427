package com.torbedor.iReader.theme.listener;

import android.view.View;

/** A screen that keeps views and listeners to update when the theme changes. */
public interface IAddThemeView {
    void addThemeView(View view, String attrName, int attrValueResId);

    void addThemeView(OnThemeChangedListener themeChangedListener);
}
