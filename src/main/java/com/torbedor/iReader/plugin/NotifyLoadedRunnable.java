/*
 * Hands the loaded entry class to the listener on the handler's thread; onLoadEnd goes first only
 * when this run set installing, pairing with the onLoadStart posted before installation.
 */
package com.torbedor.iReader.plugin;

class NotifyLoadedRunnable implements Runnable {
    final PluginInstaller plugin;
    final PluginCallback listener;
    final Class loadedClass;

    NotifyLoadedRunnable(PluginInstaller plugin, PluginCallback listener2, Class classType) {
        this.plugin = plugin;
        this.listener = listener2;
        this.loadedClass = classType;
    }

    public void run() {
        if (this.plugin.installing) {
            this.listener.onLoadEnd();
        }
        this.listener.onLoaded(this.loadedClass);
    }
}
