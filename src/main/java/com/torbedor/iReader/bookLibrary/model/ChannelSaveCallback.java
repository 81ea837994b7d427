/*
 * Listener for the upload started in ChannelManager.saveData; it ignores every event, so the
 * upload outcome changes no local state.
 */
package com.torbedor.iReader.bookLibrary.model;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ChannelSaveCallback implements HttpEventListener {

    final ChannelManager owner;
    ChannelSaveCallback(ChannelManager owner) {
        this.owner = owner;
    }
    @Override
    public void onHttpEvent(HttpTask task, int what, Object param) {
        // 上传结果不做处理
    }
}
