/*
 * Handles HTTP events for the asset-list request built in VoiceDownloadHandler.fetchAssetIds and
 * passes the outcome to the caller's ActionCallback through the handler's mainHandler, so the
 * callback runs on the main thread. Event 5 carries the response body, which is parsed into
 * AssetsAudio and delivered by AssetListResultRunnable. Event 0 and any exception while parsing
 * post a failure runnable instead, and other events are ignored.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.batch.model.AssetsAudio;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import app.drasalia.callback.ActionCallback;

class AssetListHttpCallback implements HttpEventListener {

    final VoiceDownloadHandler handler;
    final ActionCallback callback;

    AssetListHttpCallback(VoiceDownloadHandler reporter, ActionCallback listener) {
        this.handler = reporter;
        this.callback = listener;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int event, Object arg2) {
        switch (event) {
            case 5:
                try {
                    // Event 5 is expected to carry a String; a ClassCastException here lands in
                    // the catch and is reported as a failure.
                    String endString = (String) arg2;
                    AssetsAudio audio = JsonUtil.fromJson(endString, AssetsAudio.class);
                    handler.mainHandler.post(new AssetListResultRunnable(this, audio));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.mainHandler.post(new ActionFailedTask(this));
                }
                break;

            // 获取资源列表失败
            case 0:
                handler.mainHandler.post(new ActionFailedNotifier(this));
                break;

            default:
                break;
        }
    }
}
