/*
 * Gives network requests the current network type code, looked up through the service's
 * application context on each call.
 */
package com.torbedor.ad;

import app.util.SystemUtils;

import com.torbedor.net.NetworkInfoProvider;

class NetworkStateProvider implements NetworkInfoProvider {
    NetworkStateProvider(final AdService service) {
        this.service = service;
    }

    @Override
    public int getNetworkType() {
        return SystemUtils.getNetworkTypeCode(service.getApplicationContext());
    }

    final AdService service;
}
