package com.torbedor.net;

/**
 * A plain HTTP channel: requests go out as given, and events go to one listener.
 */
public class HttpChannel extends CacheHttpChannel {
}
