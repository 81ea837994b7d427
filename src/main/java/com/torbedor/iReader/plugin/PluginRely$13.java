/*
 * Forwards each network event to a plugin HTTP listener. The task object is dropped, and the event
 * and data are passed with the arguments captured at construction.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class PluginRely$13 implements HttpEventListener {
    final PluginRely.IPluginHttpListener listener;

    final Object[] args;

    PluginRely$13(PluginRely.IPluginHttpListener listener, Object[] args) {
        this.listener = listener;
        this.args = args;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {
        this.listener.onHttpEvent(event, data, this.args);
    }
}
