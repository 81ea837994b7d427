package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;

/**
 * Custom background window: the theme it saved (font colour, background colour or image, or the
 * reset values) is applied to the page.
 */
class ThemeViewClickListener implements WindowCustomBackgroundTheme.OnViewClickListener {
    final BookBrowserFragment fragment;

    ThemeViewClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view, int type, DistanceStyle viewData) {
        apply(viewData);
    }

    @Override
    public void onItemClick(View view, int type, DistanceStyle viewData) {
        apply(viewData);
    }

    private void apply(DistanceStyle theme) {
        if (theme != null) {
            fragment.configChanger.themeTo(theme.fileName);
            fragment.refreshPage();
        }
    }
}
