/*
 * Sends a SimpleHttpRequest's info and error lines to the app's LOG, info through LOG.I and errors
 * through LOG.E, with the caller's tag kept.
 */
package com.torbedor.net;

import com.torbedor.iReader.tools.LOG;

class RequestLogAdapter implements HttpLogger {
    final SimpleHttpRequest owner;

    RequestLogAdapter(SimpleHttpRequest request) {
        this.owner = request;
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
