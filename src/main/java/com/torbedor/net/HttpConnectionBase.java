/*
 * Holds the logger and network info that subclasses supply through two factory methods.
 */
package com.torbedor.net;

abstract class HttpConnectionBase {

    protected HttpLogger logger;
    protected NetworkInfoProvider networkState;

    protected abstract HttpLogger createLogger();

    protected abstract NetworkInfoProvider createNetworkState();

}
