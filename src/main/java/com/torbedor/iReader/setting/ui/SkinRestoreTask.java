/*
 * Reapplies the reader skin named in the general config. The default skin name switches the theme
 * mode to 0; any other name looks for zy.skin in that skin's unzip folder and applies it with mode
 * 4, and if the file is missing the config's skin falls back to the presenter's lastSkin.
 */
package com.torbedor.iReader.setting.ui;

import android.text.TextUtils;

import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/// <summary>
/// Represents the background task that restores the user's reader skin.
/// </summary>
class SkinRestoreTask implements Runnable
{
    final SettingBackupPresenter host;

    SkinRestoreTask(SettingBackupPresenter host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        // An empty or null skin name skips this branch, so the path below is then built from that
        // empty name.
        if (!TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) &&
                ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(ITheme.DEFAULT_SKIN_NAME))
        {
            // User previously had the default skin – restore it as-is.
            ThemeManager.getInstance().setThemeMode(0, null, null);
            return;
        }

        String skinFilePath = FileDownloadConfig.getSkinUnzipDstPath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                + File.separator + "zy.skin";
        if (FILE.isExist(skinFilePath))
        {
            ThemeManager.getInstance().setThemeMode(4, skinFilePath, null);
        }
        else
        {
            // Only the config value changes here; no theme mode is set in this branch.
            ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(host.lastSkin);
        }
    }
}
