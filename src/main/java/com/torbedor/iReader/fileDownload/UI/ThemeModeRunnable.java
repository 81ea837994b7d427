/*
 * When run, asks ThemeManager to set theme mode 0 with a null second argument, reporting through
 * the skin activity's themeListener.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.theme.loader.ThemeManager;

class ThemeModeRunnable implements Runnable
{
    final ActivitySkin activity;

    ThemeModeRunnable(ActivitySkin activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        ThemeManager.getInstance().setThemeMode(0, null, this.activity.themeListener);
    }
}
