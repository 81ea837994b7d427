package com.torbedor.net;

/**
 * Asked whether the cached message may be used: answers IHttpChannel.CACHE_AVAILABLE or
 * CACHE_INVALIDATE.
 */
public interface CacheListener {
    int cacheAvailable(Object msg);
}
