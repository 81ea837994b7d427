/*
 * Checks hostnames by delegating each verify call to HttpsURLConnection's default hostname
 * verifier and returning its answer unchanged.
 */
package com.torbedor.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier
    implements HostnameVerifier
{

    TrustAllHostnameVerifier()
    {
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession)
    {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
