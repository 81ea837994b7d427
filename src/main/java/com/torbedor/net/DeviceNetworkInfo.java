/*
 * Supplies the network type by calling Device.getNetType on each request, and HttpTask aborts when
 * it returns -1.
 */
package com.torbedor.net;

import com.torbedor.iReader.app.Device;

class DeviceNetworkInfo
    implements NetworkInfoProvider
{

    final CachingHttpTask owner;

    DeviceNetworkInfo(CachingHttpTask task)
    {
    	owner = task;
    }

    @Override
    public int getNetworkType()
    {
        return Device.getNetType();
    }
}
