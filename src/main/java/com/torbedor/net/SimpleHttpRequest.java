/*
 * HttpConnection whose logging and network-type queries go to the app's LOG and Device through the
 * request adapters.
 */
package com.torbedor.net;

public class SimpleHttpRequest extends HttpConnection {
    @Override
    protected HttpLogger createLogger() {
        return new RequestLogAdapter(this);
    }

    @Override
    protected NetworkInfoProvider createNetworkState() {
        return new RequestDeviceAdapter(this);
    }
}
