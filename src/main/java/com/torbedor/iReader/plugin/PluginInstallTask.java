/*
 * Runs on the thread that start3 creates and works through these steps in order: stop if the
 * config download is still in an unfinished status, install and version-check the plugin if the
 * platform is not ready, then load its entry class or ask about non-wifi use first. Every listener
 * notice is posted to the application's handler, so callbacks run on that handler's thread and not
 * on this worker. The installing flag on the shared PluginInstaller is cleared at the start and
 * set only on the install path; the notify runnables read it to decide whether to send onLoadEnd.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

/**
 * 插件安装加载任务
 */
class PluginInstallTask implements Runnable {
    final PluginInstaller plugin;
    final PluginCallback listener;
    final PluginPlatform host;

    PluginInstallTask(PluginInstaller plugin, PluginCallback listener, PluginPlatform pluginPlatform) {
        this.plugin = plugin;
        this.listener = listener;
        this.host = pluginPlatform;
    }

    public void run() {
        // Cleared on every run so a flag left by an earlier run does not make this run's loaded or
        // class-missing notice send onLoadEnd.
        plugin.installing = false;
        if (plugin.getPluginInfo() != null && plugin.getPluginInfo().cfgName != null) {
            FileDownload cfgTask = FileDownloadManager.getInstance().getTask(FileDownloadConfig.getDownloadFullPath(plugin.getPluginInfo().cfgName));
            // A config task in status 0, 3 or 4, or no task at all, lets the run continue; any
            // other status ends it here.
            if (cfgTask != null && cfgTask.mFileProperty.downloadInfo.status != 4 && cfgTask.mFileProperty.downloadInfo.status != 0
                    && cfgTask.mFileProperty.downloadInfo.status != 3) {
                if (listener != null) {
                    IreaderApplication.getInstance().getHandler().post(new NotifyDownloadingRunnable(this));
                }
                return;
            }
        }
        //插件未加载过时先检查安装与兼容
        if (!host.isPluginReady()) {
            plugin.installing = true;
            IreaderApplication.getInstance().getHandler().post(new NotifyInstallingRunnable(this));
            if (!plugin.isInstall(0, true)) {
                //判断插件是否安装完成
                if (listener != null)
                    IreaderApplication.getInstance().getHandler().post(new NotifyInstallFailedRunnable(this));
                return;
            } else if (!plugin.isCompatible()) {//插件是否兼容
                if (listener != null)
                    IreaderApplication.getInstance().getHandler().post(new NotifyLoadFailedRunnable(this));
                return;
            }
        }
        // 网络类型为 -1 或 3，或已允许非 wifi 播放时直接加载，否则先弹出提示
        if (Device.getNetType() == -1 || Device.getNetType() == 3 || APP.mIsWifiPlay) {
            if (!plugin.loadPluginClass(this.host, this.listener))
                return;
        } else {
            // No load happens on this path now; WifiDialogListener loads the class if the user
            // picks event 11.
            IreaderApplication.getInstance().getHandler().post(new ShowWifiDialogRunnable(this));
        }
    }


}
