package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.ui.extension.view.listener.OnStyleSelectListener;
import com.torbedor.iReader.ui.window.WindowReadFont;

/**
 * Font window: a theme or a spacing style picked from the row is applied and kept; the user's
 * own one also opens its custom window.
 */
class StyleItemListener implements OnStyleSelectListener {
    final BookBrowserFragment fragment;
    final WindowReadFont window;

    StyleItemListener(BookBrowserFragment fragment, WindowReadFont window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onStyleSelect(DistanceStyle style, int type) {
        if (style == null) {
            return;
        }
        if (type == WindowReadFont.CHANGE_THEME) {
            fragment.configChanger.themeTo(style.fileName);
        } else if (type == WindowReadFont.CHANGE_STYLE) {
            fragment.configChanger.styleTo(style.fileName);
        }
        fragment.refreshPage();
        // The user's own entry (the row's "more" button) opens its custom colour or spacing window.
        if (style.fileName.startsWith(Config_Read.DEFAULT_USER_FILE_THEME)) {
            if (type == WindowReadFont.CHANGE_THEME) {
                fragment.showBackgroundThemeWindow();
            } else {
                fragment.showDistanceWindow(style);
            }
        }
    }
}
