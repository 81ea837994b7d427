/*
 * Gives a CacheHttpChannel the device's current network type by calling Device.getNetType on each
 * query.
 */
package com.torbedor.net;

import com.torbedor.iReader.app.Device;

class CacheDeviceAdapter implements NetworkInfoProvider {
    final CacheHttpChannel owner;

    CacheDeviceAdapter(CacheHttpChannel channel) {
        this.owner = channel;
    }

    @Override
    public int getNetworkType() {
        return Device.getNetType();
    }
}
