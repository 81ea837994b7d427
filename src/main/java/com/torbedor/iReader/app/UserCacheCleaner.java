package com.torbedor.iReader.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Web pages whose cached copy is out of date for this user (after a purchase, say): a page is
 * kept by its address without the query, with the full address to load in its place.
 */
public class UserCacheCleaner {
    private static final Map<String, String> sPages = new HashMap<String, String>();

    private static String base(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    /** Marks the page at url as out of date and gives back the address it is kept under. */
    public static synchronized String toBaseUrl(String url) {
        if (url == null) {
            return null;
        }
        sPages.put(base(url), url);
        return base(url);
    }

    public static synchronized boolean contains(String url) {
        return url != null && sPages.containsKey(base(url));
    }

    public static synchronized String get(String url) {
        return url == null ? null : sPages.get(base(url));
    }

    public static synchronized void remove(String url) {
        if (url != null) {
            sPages.remove(base(url));
        }
    }

    public static synchronized void clear() {
        sPages.clear();
    }
}
