/*
 * Rewrites http URLs to https for the hosts listed in the remote configuration taken from
 * DnsManager, but only when that configuration has https enabled.
 */
package com.torbedor.net;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;

import app.config.RemoteConfig;
import dns.DnsManager;

import java.net.MalformedURLException;
import java.util.List;

public final class HttpsUpgrader {

    private HttpsUpgrader() {
        // Throwing here blocks instantiation, even by reflection.
        throw new AssertionError();
    }

    /**
     * 将配置中列出的域名的 http 地址改为 https
     */
    public static String toHttps(String url) {
        String key = null;
        String replace = null;
        // Empty input gives null. javascript URLs and URLs under the log base are returned
        // untouched.
        if (StringUtil.isEmpty(url)) {
            return null;
        } else if (url.startsWith("javascript")) {
            return url;
        } else if (url.startsWith(URL.URL_LOG_BASE)) {
            return url;
        } else {
            RemoteConfig config = DnsManager.getInstance().getConfig();
            String domain;
            if (config != null && config.httpsConfig != null && config.httpsConfig.enabled) {
                List<String> fxList = config.httpsConfig.domains;
                // With no listed domains, or with a URL that cannot be parsed, the input comes
                // back as it was.
                if (fxList == null || fxList.isEmpty()) return url;
                java.net.URL u = null;
                try {
                    u = new java.net.URL(url);
                } catch (MalformedURLException e) {
                    return url;
                }
                domain = u.getHost();
                if (fxList.contains(domain)) {
                    if (url.startsWith("http")) {
                        key = "http";
                        replace = "https";
                    }
                    if (url.startsWith("HTTP")) {
                        key = "HTTP";
                        replace = "HTTPS";
                    }
                    if (key != null && !url.startsWith(replace)) {
                        url = url.replaceFirst(key, "https");
                    }
                }
            }
        }
        return url;
    }
}
