package com.torbedor.iReader.cache.base;

import java.util.Collections;
import java.util.Map;

/**
 * A fetched response: its status code, body and headers (names in lower case), and whether it
 * came from the disk cache.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean fromCache;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean fromCache) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.fromCache = fromCache;
    }
}
