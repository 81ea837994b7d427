/*
 * Forwards each network event to a plugin HTTP listener, dropping the task. The string captured at
 * construction is passed as the listener's extra argument, and the event's own data is passed as
 * the result.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class PluginRely$9 implements HttpEventListener {
    final PluginRely.IPluginHttpListener listener;
    final String data;

    PluginRely$9(PluginRely.IPluginHttpListener listener, String data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object result) {
        this.listener.onHttpEvent(event, result, this.data);
    }
}
