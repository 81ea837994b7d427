package com.torbedor.net;

/**
 * An HTTP channel as plug-ins see it: its request URL, and the answers of a cache check.
 */
public interface IHttpChannel {
    int CACHE_AVAILABLE = 1;
    int CACHE_INVALIDATE = 0;

    String getRequest();
}
