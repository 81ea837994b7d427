/*
 * Handles the response to the force-update post from sendForceUpdateRequest. Event 6 carries the
 * body: each listed plugin newer than the installed one is queued in pendingTasks and passed to
 * installDownloadedPlugin. Every requested plugin left without a queued task is then reported as
 * installed at its recorded version. Event 0, or any exception while parsing, reports failure for
 * all requested plugins; other events are ignored.
 */
package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理强制更新插件请求的响应
 */
class UpdateResponseListener implements HttpEventListener {
    final PluginUpdater owner;
    /**
     * Plugin ids mapped to the versions sent in the request, used to report a result for each of
     * them.
     */
    final HashMap requestedPlugins;

    UpdateResponseListener(PluginUpdater owner, HashMap requestIds) {
        this.owner = owner;
        this.requestedPlugins = requestIds;
    }

    @Override
    public void onHttpEvent(HttpTask task, int what, Object _obj) {
        if (what == 6) {
            try {
                byte[] data = (byte[]) _obj;
                String rawContent = new String(data, "UTF-8");
                JSONObject content = new JSONObject(rawContent);
                JSONArray dataArray = content.optJSONArray("data");
                int count = (dataArray == null) ? 0 : dataArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject listItem = dataArray.getJSONObject(i);
                    // Each item's data field holds a JSON array encoded as a string, so it is
                    // parsed a second time; a missing field gives an empty string, which throws
                    // and ends in the failure path.
                    JSONArray rangeArray = new JSONArray(listItem.optString("data"));
                    for (int j = 0; j < rangeArray.length(); j++) {
                        JSONObject jsonObj = rangeArray.optJSONObject(j);
                        FileProperty pluginTask = owner.parseDownloadTask(jsonObj);
                        // Entries with a rejected plugin id are skipped without affecting the
                        // rest.
                        if (pluginTask == null) continue;
                        double installedVersion = PluginManager.getPluginVersion(pluginTask.fileName);
                        if ((installedVersion < pluginTask.version)) {
                            owner.pendingTasks.put(pluginTask.fileName, pluginTask);
                            owner.installDownloadedPlugin(pluginTask.fileName);
                        }
                    }
                }
                Iterator<String> iterator = requestedPlugins.keySet().iterator();
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    // Success is broadcast only after the loop, so plugins queued above are not
                    // reported here.
                    if (!owner.pendingTasks.containsKey(id)) {
                        double version = owner.installedVersions.get(id);
                        owner.broadcastInstalled(id, version);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                owner.broadcastFailure(requestedPlugins);
            }
        } else if (what == 0) {
            owner.broadcastFailure(requestedPlugins);
        }
    }
}
