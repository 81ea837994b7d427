package com.torbedor.iReader.cache.base;

import java.util.Collections;
import java.util.Map;

/**
 * A fetched response: a is the status code, b the body, c the headers (names in lower case),
 * d whether it came from the disk cache.
 */
public class NetworkResponse {
    public final int a;
    public final byte[] b;
    public final Map<String, String> c;
    public final boolean d;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean fromCache) {
        this.a = statusCode;
        this.b = data;
        this.c = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.d = fromCache;
    }
}
