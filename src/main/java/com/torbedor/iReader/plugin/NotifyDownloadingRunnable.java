/*
 * Posted when a config download task is in a status other than 0, 3 or 4; reports onNotInstalled.
 */
package com.torbedor.iReader.plugin;

class NotifyDownloadingRunnable implements Runnable {

    final PluginInstallTask installTask;

    NotifyDownloadingRunnable(PluginInstallTask task) {
        this.installTask = task;
    }

    public void run() {
        this.installTask.listener.onNotInstalled();
    }
}
