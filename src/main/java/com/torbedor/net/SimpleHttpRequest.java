package com.torbedor.net;

public class SimpleHttpRequest extends PluginClassLoader {
    @Override
    protected HttpLogger createLogger() {
        return new RequestLogAdapter(this);
    }

    @Override
    protected NetworkInfoProvider createNetworkInfoProvider() {
        return new RequestDeviceAdapter(this);
    }
}
