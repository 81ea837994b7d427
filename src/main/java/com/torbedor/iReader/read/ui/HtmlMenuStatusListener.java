package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When the HTML reader's menu closes, the system bars it showed go back to how the settings
 * want them.
 */
class HtmlMenuStatusListener implements ListenerWindowStatus {
    final Activity_BookBrowser_HTML owner;

    HtmlMenuStatusListener(Activity_BookBrowser_HTML owner) {
        this.owner = owner;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            owner.clearFullscreenFlag();
        }
        owner.hideNavigationBarIfIdle();
    }
}
