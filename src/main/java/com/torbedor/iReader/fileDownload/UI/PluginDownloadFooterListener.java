/*
 * Carries a pending plugin download's property, autoStart flag, price and holder, and hands them
 * unchanged to handleDownloadAction when the dialog footer reports an event.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class PluginDownloadFooterListener implements IDefaultFooterListener
{
    final ActivityPluginMain activity;
    final FileProperty property;
    final boolean autoStart;
    final double price;
    final ActivityPluginMain.DownloadItemHolder holder;

    PluginDownloadFooterListener(ActivityPluginMain activity, FileProperty property, boolean autoStart, double price, ActivityPluginMain.DownloadItemHolder holder)
    {
        this.activity = activity;
        this.property = property;
        this.autoStart = autoStart;
        this.price = price;
        this.holder = holder;
    }

    @Override
    public void onEvent(int eventType, Object result)
    {
        // Event type 1 drops the download; type 11 proceeds without recording anything, and every
        // other type first marks the file name in wifiAllowedPlugins before proceeding.
        if (eventType == 1)
        {
            return;
        }
        if (eventType != 11)
        {
            ActivityPluginMain.wifiAllowedPlugins.put(this.property.fileName, true);
        }
        this.activity.handleDownloadAction(this.property, this.autoStart, this.price, this.holder);
    }
}
