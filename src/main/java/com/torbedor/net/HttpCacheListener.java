package com.torbedor.net;

/**
 * A cache check given by a plug-in; the same check as CacheChecker.
 */
public interface HttpCacheListener extends CacheChecker {
}
