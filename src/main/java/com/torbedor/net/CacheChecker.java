package com.torbedor.net;

public interface CacheChecker {	
	boolean isCacheAvailable(String url);
}
