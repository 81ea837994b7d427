/*
 * Finishes one plugin info request started by requestUpdate. If the server offers a newer version,
 * the task is queued in pendingTasks and handed to installDownloadedPlugin; otherwise success is
 * broadcast. Either way, the plugin id leaves the downloading set so later requests can go out.
 */
package com.torbedor.iReader.plugin.dync;

import android.content.Intent;

import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.EmptyHttpCallback;
import com.torbedor.iReader.idea.HttpResult;
import com.torbedor.iReader.plugin.PluginManager;

/**
 * 插件信息请求的回调
 */
class PluginDownloadCallback extends EmptyHttpCallback<FileProperty> {
    final PluginUpdater owner;
    final String pluginId;
    final Double requestedVersion;

    PluginDownloadCallback(PluginUpdater owner, String pluginId, Double requestedVersion) {
        this.owner = owner;
        this.pluginId = pluginId;
        this.requestedVersion = requestedVersion;
    }

    @Override
    public void onSuccess(HttpResult<FileProperty> result) {
        FileProperty downloadTask = result.data;
        // A null task, or one no newer than the installed version, counts as up to date; for
        // example, installed 3.0 and offered 3.0 broadcasts success with the requested version.
        if ((downloadTask != null) && (PluginManager.getPluginVersion(downloadTask.fileName) < downloadTask.version)) {
            owner.pendingTasks.put(downloadTask.fileName, downloadTask);
            owner.installDownloadedPlugin(downloadTask.fileName);
        } else {
            owner.broadcastInstalled(pluginId, requestedVersion);
        }
        owner.downloading.remove(pluginId);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The no-plugin code is reported as success. Any other code sends a failure broadcast,
        // with noPlugin true for every code except 0; for example, code 2 gives true.
        if (errorCode == PluginUpdater.noPluginCode) {
            owner.broadcastInstalled(pluginId, requestedVersion);
        } else {
            Intent intent = new Intent("action_plugin_info");
            intent.putExtra("actionSuccess", false);
            intent.putExtra("pluginId", pluginId);
            intent.putExtra("noPlugin", (errorCode == 0) ? false : true);
            ActionManager.sendBroadcast(intent);
        }
        owner.downloading.remove(pluginId);
    }
}
