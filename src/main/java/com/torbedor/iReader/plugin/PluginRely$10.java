/*
 * Answers the network layer's cache-availability question by asking a plugin cache listener, along
 * with the stored extra arguments. A null listener, or one that declines, means no cache is used.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.net.HttpCacheListener;

final class PluginRely$10 implements HttpCacheListener {
    final PluginRely.IPluginHttpCacheListener listener;
    final Object[] args;

    PluginRely$10(PluginRely.IPluginHttpCacheListener listener, Object[] args) {
        this.listener = listener;
        this.args = args;
    }

    @Override
    public boolean isCacheAvailable(String url) {
        boolean ret;
        if(listener == null || !listener.isCacheAvailable(url, args)) {
            ret = false;
        }
        else {
            ret = true;
        }
        return ret;
    }
}
