package com.torbedor.net;

/**
 * Decides whether cached content may be served instead of fetching it again.
 */
public interface Plugin2 {
    boolean isCacheAvailable(String content);
}
