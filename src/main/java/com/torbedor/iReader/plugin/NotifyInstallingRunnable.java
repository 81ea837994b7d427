/*
 * Posted before the install check runs, so the listener gets onLoadStart on the handler's thread.
 */
package com.torbedor.iReader.plugin;

class NotifyInstallingRunnable implements Runnable {

    final PluginInstallTask installTask;

    NotifyInstallingRunnable(PluginInstallTask task) {
        this.installTask = task;
    }

    public void run() {
        this.installTask.listener.onLoadStart();
    }
}
