/*
 * Adapts a cache-layer HTTP callback to an IHttpEvent. A result of cache type Strings goes out as
 * a finished-string event carrying its data. Any other cache type goes out as an error event with
 * null data.
 */
package com.torbedor.iReader.plugin;

import app.httpcache.CacheType;
import app.httpcache.HttpCallback;

import com.torbedor.iReader.plugin.search.IHttpEvent;

final class HttpGetCallback implements HttpCallback {
    final IHttpEvent event;

    HttpGetCallback(IHttpEvent event) {
        this.event = event;
    }

    @Override
    public void onUIHttpEvent(String url, String key, CacheType type, Object data, HttpCallback.Source source) {
        if(type != CacheType.Strings) {
            this.event.onHttpEvent(PluginRely.HTTP_EVENT_ON_ERROR, null);
        }
        else {
            this.event.onHttpEvent(PluginRely.HTTP_EVENT_ON_FINISH_STRING, data);
        }
    }
}
