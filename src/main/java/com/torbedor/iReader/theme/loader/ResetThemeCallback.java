package com.torbedor.iReader.theme.loader;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.listener.ThemeCallback;

/**
 * Used only when restoring a saved theme at startup; only failure needs handling.
 */
class ResetThemeCallback implements ThemeCallback {

    final ThemeManager manager;
    ResetThemeCallback(ThemeManager manager){
        this.manager = manager ;
    }

    @Override
    public void onLoadStart() {
        //no-op
    }

    @Override
    public void onLoadSuccess() {
        //no-op
    }

    /**
     * Failure resets to the default theme and sets the reader skin to default, so a bad skin file
     * is not retried on every launch.
     */
    @Override
    public void onLoadFailed() {
        //重置成默认主题
        ThemeManager.getInstance().setThemeMode(ThemeManager.THEME_DEFAULT, null, null);
        // A failed load leaves the mode unchanged, so the saved mode is reset here too.
        SPHelperTemp.getInstance().setInt(ThemeManager.SP_THEME_MODE, ThemeManager.THEME_DEFAULT);
        //设置为默认皮肤，白天模式
        ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);}
}
