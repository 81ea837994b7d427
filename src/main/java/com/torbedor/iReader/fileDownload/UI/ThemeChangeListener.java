/*
 * Theme-load callback for ActivitySkin in which only success acts: it sets the reader skin in the
 * general config to the activity's defaultTitle. Load start and load failure do nothing.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.ThemeCallback;

class ThemeChangeListener implements ThemeCallback {
    final ActivitySkin activity;

    ThemeChangeListener(ActivitySkin activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess() {
        // 将配置中的阅读皮肤改为默认主题
        ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(activity.defaultTitle);
    }

    @Override
    public void onLoadFailed() {
    }
}
