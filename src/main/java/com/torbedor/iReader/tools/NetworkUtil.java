package com.torbedor.iReader.tools;

import android.net.Uri;

import com.torbedor.iReader.app.URL;

/**
 * Addresses for reports: this device's IP and the domain of the app's server.
 */
public class NetworkUtil {

    public static String getIpAddress() {
        return NetworkCheck.getLocalIp();
    }

    /** The last two labels of the server's host name, or the host itself when it is an IP. */
    public static String getRootDomain() {
        String host = Uri.parse(URL.URL_BASE_PHP).getHost();
        if (host == null || StringUtil.isIp(host)) {
            return host == null ? "" : host;
        }
        String[] labels = host.split("\\.");
        return labels.length <= 2 ? host : labels[labels.length - 2] + "." + labels[labels.length - 1];
    }
}
