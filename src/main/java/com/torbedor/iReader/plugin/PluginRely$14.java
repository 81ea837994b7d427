/*
 * Cache-availability check that allows the cache only when a listener exists, the stored flag is
 * true and the listener approves the URL with its stored arguments.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.net.HttpCacheListener;

final class PluginRely$14 implements HttpCacheListener {
    final boolean flag;
    final PluginRely.IPluginHttpCacheListener listener;
    final Object[] args;

    PluginRely$14(PluginRely.IPluginHttpCacheListener listener, boolean flag, Object[] args) {
        this.listener = listener;
        this.flag = flag;
        this.args = args;
    }

    @Override
    public boolean isCacheAvailable(String url) {
        boolean ret = false;
        // Because of short-circuit order, a false flag skips the listener call entirely.
        if(this.listener != null && this.flag && this.listener.isCacheAvailable(url, this.args)) {
            ret = true;
        }
        return ret;
    }
}
