/*
 * Posted when the install check fails; calls onLoadEnd, then onNotInstalled, in that order, on the
 * task's listener.
 */
package com.torbedor.iReader.plugin;

class NotifyInstallFailedRunnable implements Runnable {

    final PluginInstallTask installTask;

    NotifyInstallFailedRunnable(PluginInstallTask task) {
        this.installTask = task;
    }

    public void run() {
        this.installTask.listener.onLoadEnd();
        this.installTask.listener.onNotInstalled();
    }
}
