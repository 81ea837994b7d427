/*
 * Sends a CacheHttpChannel's info and error lines to the app's LOG, info through LOG.I and errors
 * through LOG.E, keeping the caller's tag.
 */
package com.torbedor.net;

import com.torbedor.iReader.tools.LOG;

class CacheLogAdapter implements HttpLogger {
    final CacheHttpChannel owner;

    CacheLogAdapter(CacheHttpChannel channel) {
        this.owner = channel;
    }

    @Override
    public void logInfo(String tag, String msg) {
        LOG.I(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        LOG.E(tag, msg);
    }
}
