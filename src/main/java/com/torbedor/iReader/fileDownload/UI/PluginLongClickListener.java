/*
 * On long press, opens the task menu for a plugin row's download task unless the task is absent or
 * its status rules it out, and logs a press_plugin event when the menu opens.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;

class PluginLongClickListener implements View.OnLongClickListener
{
    final ActivityPluginMain.DownloadItemHolder holder;

    PluginLongClickListener(ActivityPluginMain.DownloadItemHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view)
    {
        FileProperty property = FileDownloadManager.getInstance().getProperty(this.holder.fullPath);
        if (property != null)
        {
            AbsPlugin plugin = PluginFactory.createPlugin(this.holder.itemData.id);
            // For a type 4 plugin that is not installed, status 4 or 0 consumes the press with no
            // menu; an installed one has its status forced to 4 first, so the menu is built for
            // status 4.
            if (plugin.getType() == 4)
            {
                if (!plugin.isInstall(0.0d, false) &&
                        (property.downloadInfo.status == 4 || property.downloadInfo.status == 0))
                {
                    return true;
                }
                if (plugin.isInstall(0.0d, false))
                {
                    property.downloadInfo.status = 4;
                }
            }
            if (property.downloadInfo.status != 5)
            {
                this.holder.owner.showTaskMenu(property);
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("pluginID",property.pluginName);
                BEvent.event("press_plugin",arrayMap);
            }
        }
        // Always true, so the press is consumed even when no menu appears.
        return true;
    }
}
