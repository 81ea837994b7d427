/*
 * Checks on a worker thread that a plugin is installed and compatible, and calls an optional
 * callback directly on that thread. If the platform does not yet report the plugin ready: a
 * bundled version leads to an install from assets; no bundled version and no install means a
 * forced update; an incompatible plugin means an update. Otherwise onLoaded(null) follows.
 */
package com.torbedor.iReader.plugin;

class BackgroundLoadTask implements Runnable {
    final PluginInstaller2 installer;
    final PluginCallback callback;

    BackgroundLoadTask(PluginInstaller2 installer, PluginCallback callback) {
        this.installer = installer;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!PluginPlatform.isPluginReadyFor(installer.pluginName)) {
            Double assets = PluginManager.getDefaultPlugin().get(installer.pluginName);
            if (assets != null) {
                if (!installer.isInstall(assets, false)) {
                    // The install result is ignored here, because isCompatible below decides the
                    // outcome.
                    installer.getAppVersionName();
                }
            } else {
                if (!installer.isInstall(0.0, false)) {
                    if (callback != null) {
                        callback.onNeedForceUpdate();
                    }
                    // Each exit clears loading, so checkVersionRange can start another check.
                    installer.loading = false;
                    return;
                }
            }

            boolean success = installer.isCompatible();
            if (!success) {
                if (callback != null) {
                    callback.onNeedUpdate();
                }
                installer.loading = false;
                return;
            }
        }

        if (callback != null) {
            callback.onLoaded(null);
        }
        installer.loading = false;
    }
}
