/*
 * Drives the action button of a plugin row from the holder's itemData and the download task at
 * fullPath. A plugin whose applyVersion exceeds the app's update version is blocked with a toast
 * and a software update check. With an existing task, status 5 is ignored, status 4 installs or
 * updates the plugin, and other statuses restart the task without autoStart; without a task a new
 * one is built and started with autoStart. Each start goes through the owner's
 * checkNetworkAndStart after a network check and ensurePluginDir.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstallManager;

class PluginActionClickListener implements View.OnClickListener
{
    final ActivityPluginMain.DownloadItemHolder holder;

    PluginActionClickListener(ActivityPluginMain.DownloadItemHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        int appUpdateVersion = Integer.parseInt(Device.APP_UPDATE_VERSION);
        int latestVersion = 0;
        try
        {
            // An empty applyVersion leaves latestVersion at 0, so the gate never blocks; an
            // unparsable one throws, the catch swallows it and the click goes on to the download
            // handling.
            if (!TextUtils.isEmpty(this.holder.itemData.applyVersion))
            {
                latestVersion = Integer.parseInt(this.holder.itemData.applyVersion);
            }
            if (appUpdateVersion < latestVersion)
            {
                APP.showToast(R.string.plugin_update_software);
                SoftUpdateManager.checkUpdate();
                this.holder.pointLayout.setPointCount(0);
                this.holder.saveVersion(this.holder.itemData.id, Double.parseDouble(this.holder.itemData.version));
                return;
            }
        }
        catch (Exception error)
        {
        }
        FileProperty property = FileDownloadManager.getInstance().getProperty(this.holder.fullPath);
        if (property != null)
        {
            switch (property.downloadInfo.status)
            {
                case 5:
                    return;
                case 4:
                    // When createPlugin returns null, the install_fail_and_update toast is shown
                    // and nothing else happens.
                    AbsPlugin plugin = PluginFactory.createPlugin(property.fileName);
                    if (plugin != null)
                    {
                        if (plugin.isInstall(0.0d, false))
                        {
                            double price = itemPrice();
                            // For an installed plugin, hasUpdate is checked against itemPrice; on
                            // an update the old task is cancelled, a fresh task is built with
                            // status 7 and started with autoStart and that price, and with no
                            // update the click does nothing.
                            if (plugin.hasUpdate(price))
                            {
                                FileDownloadManager.getInstance().cancel(this.holder.fullPath, true);
                                FileProperty fileProperty = this.holder.owner.buildDownloadTask(this.holder.itemData);
                                fileProperty.downloadInfo.status = 7;
                                this.holder.owner.checkNetworkAndStart(fileProperty, true, price, this.holder);
                            }
                            return;
                        }
                        else if (plugin.getType() == 4)
                        {
                            PluginInstallManager.getInstance().install(plugin, property);
                        }
                        return;
                    }
                    APP.showToast(APP.getString(R.string.install_fail_and_update));
                    return;
            }
            // Statuses other than 4 and 5 fall through here: a net type of -1 stops with the
            // network toast, otherwise the existing task is restarted with autoStart false and
            // price -1.
            if (-1 == DeviceInfor.getNetType(APP.getAppContext()))
            {
                APP.showToast(APP.getString(R.string.tip_net_error));
                return;
            }
            if (this.holder.ensurePluginDir(property.fileName))
            {
                this.holder.owner.checkNetworkAndStart(property, false, -1, this.holder);
            }
            else
            {
                APP.showToast(R.string.create_folder_fail);
            }
            return;
        }
        if (-1 == DeviceInfor.getNetType(APP.getAppContext()))
        {
            APP.showToast(APP.getString(R.string.tip_net_error));
            return;
        }
        FileProperty fileProperty2 = this.holder.owner.buildDownloadTask(this.holder.itemData);
        // A null task from buildDownloadTask ends the click silently.
        if (fileProperty2 == null)
        {
            return;
        }
        if (this.holder.ensurePluginDir(fileProperty2.fileName))
        {
            // Only plugin_dict2 passes its price on a fresh download; an empty or unparsable price
            // is passed as -1.
            if ("plugin_dict2".equals(this.holder.itemData.id))
            {
                this.holder.owner.checkNetworkAndStart(fileProperty2, true, itemPrice(), this.holder);
            }
            else
            {
                this.holder.owner.checkNetworkAndStart(fileProperty2, true, -1, this.holder);
            }
        }
        else
        {
            APP.showToast(R.string.create_folder_fail);
        }
    }

    /**
     * The item's version read as its price; -1 when it is empty or not a number.
     */
    private double itemPrice()
    {
        double price = -1.0d;
        try
        {
            if (!TextUtils.isEmpty(this.holder.itemData.version))
            {
                price = Double.parseDouble(this.holder.itemData.version);
            }
        }
        catch (NumberFormatException error)
        {
        }
        return price;
    }
}
