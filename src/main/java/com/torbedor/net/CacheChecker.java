package com.torbedor.net;

/**
 * Decides whether cached content may be served instead of fetching it again.
 */
public interface CacheChecker {	
	boolean isCacheAvailable(String url);
}
