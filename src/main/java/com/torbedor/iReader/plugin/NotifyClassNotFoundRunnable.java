/*
 * Posted from loadPluginClass when the entry class is missing; calls onLoadEnd only if this run
 * went through installation, then onNeedForceUpdate in every case.
 */
package com.torbedor.iReader.plugin;

class NotifyClassNotFoundRunnable implements Runnable {
    final PluginInstaller plugin;
    final PluginCallback listener;

    NotifyClassNotFoundRunnable(PluginInstaller plugin, PluginCallback listener2) {
        this.plugin = plugin;
        this.listener = listener2;
    }

    public void run() {
        if (this.plugin.installing) {
            this.listener.onLoadEnd();
        }
        this.listener.onNeedForceUpdate();
    }
}
