/*
 * Worker-thread body started by start3 that reports a plugin load through notifiers posted to the
 * application handler, so callback methods run on that handler's thread. It first posts
 * onLoadStart. It then runs the same install and compatibility checks as BackgroundLoadTask,
 * without the readiness shortcut. Finally it loads the plugin's main class through the host
 * context's class loader.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.IreaderApplication;

class PluginLoadTask implements Runnable {
    final PluginInstaller2 installer;
    final PluginCallback callback;
    final PluginPlatform host;

    PluginLoadTask(PluginInstaller2 installer, PluginCallback callback, PluginPlatform host) {
        this.installer = installer;
        this.callback = callback;
        this.host = host;
    }

    @Override
    public void run() {
        IreaderApplication.getInstance().getHandler().post(new LoadSuccessNotifier(this));
        Double assets = PluginManager.getDefaultPlugin().get(installer.pluginName);
        if (assets != null) {
            if (!installer.isInstall(assets, false)) {
                installer.getAppVersionName();
            }
        } else {
            if (!installer.isInstall(0.0, false)) {
                if (callback != null) {
                    // With no bundled version and no installed plugin, the load ends as not
                    // installed.
                    IreaderApplication.getInstance().getHandler().post(new RetryCopyNotifier(this));
                }
                return;
            }
        }

        boolean success = installer.isCompatible();
        if (!success) {
            if (callback != null) {
                IreaderApplication.getInstance().getHandler().post(new LoadFailNotifier(this));
            }
            return;
        }

        try {
            ClassLoader cl = host.getAPPContext().getClassLoader();
            // resolvePluginInfo returns the cached config or parses the jar manifest to get the
            // main class name.
            Class<?> pluginClass = cl.loadClass(installer.resolvePluginInfo().mainClass);
            if (callback != null) {
                IreaderApplication.getInstance().getHandler().post(new ClassLoadedNotifier(this, pluginClass));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                IreaderApplication.getInstance().getHandler().post(new ClassNotFoundNotifier(this));
            }
        }
    }
}
