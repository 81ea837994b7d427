package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.ui.extension.view.listener.OnStyleSelectListener;
import com.torbedor.iReader.ui.window.WindowReadFont;

/**
 * Font window: a theme or a spacing style picked from the row is applied and kept.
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
    }
}
