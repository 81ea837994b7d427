/*
 * Supplies the current network type code that HttpTask checks before requests.
 */
package com.torbedor.net;

public interface NetworkInfoProvider
{

    public abstract int getNetworkType();
}
