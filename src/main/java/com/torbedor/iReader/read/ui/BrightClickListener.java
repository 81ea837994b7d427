package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.ui.window.WindowReadBright;

/**
 * The eye-protect switch of the brightness window: turns the mode on or off, keeps it, and redraws
 * the page and the menu's eye icon.
 */
class BrightClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final WindowReadBright window;

    BrightClickListener(BookBrowserFragment fragment, WindowReadBright window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        config.changeProtectEyes(!config.mProtectEyes);
        fragment.refreshMenuEyeProtect();
        fragment.refreshPage();
    }
}
