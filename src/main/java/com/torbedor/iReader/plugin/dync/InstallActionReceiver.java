/*
 * Keeps the updater's shared state in step with plugin install broadcasts: an install action that
 * carries extras marks the plugin as installed at any version and drops its queued download task.
 */
package com.torbedor.iReader.plugin.dync;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

/**
 * 监听插件安装广播
 */
class InstallActionReceiver extends ActionObservable.ActionReceiver {

    final PluginUpdater owner;

    InstallActionReceiver(PluginUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((intent.getExtras() != null) && "action_plugin_install".equalsIgnoreCase(intent.getAction())) {
            String pluginId = intent.getExtras().getString("pluginId");
            // Storing maxVersion makes isInstalledAtLeast return true afterwards for any minimum
            // up to Integer.MAX_VALUE.
            owner.installedVersions.put(pluginId, new Double(PluginUpdater.maxVersion));
            owner.pendingTasks.remove(pluginId);
        }
    }
}
