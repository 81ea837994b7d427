package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;

/**
 * The spacing window's reset: the chosen style's spacing is applied again.
 */
class DistanceResetListener implements Runnable {
    final BookBrowserFragment fragment;
    final WindowReadCustomDistance window;

    DistanceResetListener(BookBrowserFragment fragment, WindowReadCustomDistance window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void run() {
        fragment.configChanger.styleTo(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        fragment.refreshPage();
    }
}
