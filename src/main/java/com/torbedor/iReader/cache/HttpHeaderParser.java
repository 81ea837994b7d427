package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.NetworkResponse;

/**
 * Decides from the response headers whether a fetched response may be kept in the disk cache.
 */
class HttpHeaderParser {

    /** The response as cache entry, or null when its Cache-Control forbids storing it. */
    static NetworkResponse parseCacheHeaders(NetworkResponse response) {
        String cacheControl = response.headers.get("cache-control");
        if (cacheControl != null && (cacheControl.contains("no-store") || cacheControl.contains("no-cache"))) {
            return null;
        }
        return response;
    }
}
