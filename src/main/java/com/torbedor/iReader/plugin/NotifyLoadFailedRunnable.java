/*
 * Posted when the installed plugin fails the version range check; calls onLoadEnd, then
 * onNeedUpdate.
 */
package com.torbedor.iReader.plugin;

class NotifyLoadFailedRunnable implements Runnable {

    final PluginInstallTask installTask;

    NotifyLoadFailedRunnable(PluginInstallTask task) {
        this.installTask = task;
    }

    public void run() {
        this.installTask.listener.onLoadEnd();
        this.installTask.listener.onNeedUpdate();
    }
}
