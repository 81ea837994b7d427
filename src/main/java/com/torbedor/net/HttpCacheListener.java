package com.torbedor.net;

/**
 * A cache check given by a plug-in; the same check as Plugin2.
 */
public interface HttpCacheListener extends Plugin2 {
}
