/*
 * Gives a SimpleHttpRequest the device's current network type by calling Device.getNetType on each
 * query.
 */
package com.torbedor.net;

import com.torbedor.iReader.app.Device;

class RequestDeviceAdapter implements NetworkInfoProvider {
    final SimpleHttpRequest owner;

    RequestDeviceAdapter(SimpleHttpRequest request) {
        this.owner = request;
    }

    @Override
    public int getNetworkType() {
        return Device.getNetType();
    }
}
