/*
 * Turns the plugin info response body into a download task: the text is parsed as a JSON object
 * and passed to the owning updater's parseDownloadTask, which yields null for a rejected plugin
 * id.
 */
package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.idea.HttpJsonChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将插件信息接口的返回解析为下载任务
 */
class PluginInfoLoader extends HttpJsonChannel {
    final PluginUpdater owner;

    PluginInfoLoader(PluginUpdater owner) {
        this.owner = owner;
    }

    @Override
    protected Object parseJson(String rawContent) throws JSONException {
        return parseTask(rawContent);
    }

    protected FileProperty parseTask(String rawContent) throws JSONException {
        JSONObject dataObj = new JSONObject(rawContent);
        return owner.parseDownloadTask(dataObj);
    }
}
