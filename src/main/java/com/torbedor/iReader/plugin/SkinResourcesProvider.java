/*
 * Supplies the reader's Resources. The application's own are returned when the app is not
 * initialised or the configured skin is empty or the default. Otherwise a cached SkinResources for
 * the configured skin path is returned. The cache is rebuilt when the skin setting changes, and
 * its configuration is synced to the application's when they differ.
 */
package com.torbedor.iReader.plugin;

import android.content.res.Resources;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;

public class SkinResourcesProvider {
    /**
     * Only ever null or a SkinResources, which the cast in the skin comparison relies on.
     */
    private Resources resources;

    public SkinResourcesProvider() {
    }

    public Resources getResources() {
        if (!APP.isInited() || TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) || ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(ITheme.DEFAULT_SKIN_NAME)) {
            // Clearing the cache here forces a rebuild when a skin is chosen again.
            resources = null;
            return IreaderApplication.getInstance().resources;
        } else {
            if (resources == null || !ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(((SkinResources) resources).getSkinPath())) {
                try {
                    resources = new SkinResources(IreaderApplication.getInstance().resources.getAssets(), IreaderApplication.getInstance().resources.getDisplayMetrics(), IreaderApplication.getInstance().resources.getConfiguration(), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                } catch (Exception e) {
                    e.printStackTrace();
                    return IreaderApplication.getInstance().resources;
                }
            } else {
                if (IreaderApplication.getInstance().resources.getConfiguration() != null && !IreaderApplication.getInstance().resources.getConfiguration().equals(resources.getConfiguration())) {
                    try {
                        resources.updateConfiguration(IreaderApplication.getInstance().resources.getConfiguration(), IreaderApplication.getInstance().resources.getDisplayMetrics());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed update falls back to the application resources but keeps the
                        // cached object, so the next call tries the update again.
                        return IreaderApplication.getInstance().resources;
                    }
                }
            }
            return resources;
        }
    }
}
