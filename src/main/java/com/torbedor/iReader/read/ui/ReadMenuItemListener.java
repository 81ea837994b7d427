package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.IWindowMenu;

/**
 * The items of the reading menu (IMenu.initReadMenu): contents, brightness, night mode and the
 * reading settings.
 */
class ReadMenuItemListener implements IWindowMenu {
    /** The contents item carries the literal id 5, the settings item the literal id 1. */
    private static final int MENU_ID_CONTENTS = 5;
    private static final int MENU_ID_SETTINGS = 1;

    final BookBrowserFragment fragment;

    ReadMenuItemListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickItem(MenuItem item, View view) {
        switch (item.mId) {
            case MENU_ID_CONTENTS:
                fragment.hideMenuBar();
                fragment.showToolWindow(true);
                break;
            case IMenu.MENU_ID_READ_BRIGHT:
                fragment.hideMenuBar();
                fragment.showBrightWindowNew();
                break;
            case IMenu.MENU_ID_READ_MODE:
                fragment.configChanger.enableNightMode(!ConfigMgr.getInstance().getReadConfig().isNightMode(), false);
                fragment.refreshPage();
                break;
            case MENU_ID_SETTINGS:
                fragment.hideMenuBar();
                fragment.showFontWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLongClickItem(MenuItem item, View view) {
    }
}
