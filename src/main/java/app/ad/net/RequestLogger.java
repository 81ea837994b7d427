/*
 * Logging hook for NetRequest that forwards each info message to Hooks.recordEvent and each error
 * to Hooks.recordError, keyed by name.
 */
package app.ad.net;

import app.util.Hooks;

import com.torbedor.net.HttpLogger;

class RequestLogger implements HttpLogger {

    final NetRequest owner;

    RequestLogger(NetRequest parent) {
        owner = parent;
    }

    @Override
    public void logInfo(String name, String info) {
        Hooks.recordEvent(name, info);
    }

    @Override
    public void logError(String name, String error) {
        Hooks.recordError(name, error);
    }
}
