/*
 * OkHttp Dns that resolves a host through several static caches, the system resolver and an HTTP
 * DNS query, falling back in that order. A host found in hostCache is returned at once. Otherwise
 * the system answer is taken from systemCache and refreshed in the background, or resolved inline
 * on first use. When ipListCache holds the host's expected addresses and the system answer is not
 * among them, an address from the HTTP DNS service is used instead. The static maps are shared by
 * every instance and can be swapped by the setters.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class DnsResolver implements Dns {
    /** The HTTP DNS service; with "reader.server.url" set (runs and tests) it is that server's. */
    private static final String DNSPOD_URL = System.getProperty("reader.server.url") != null
            ? System.getProperty("reader.server.url") + "/d?dn=" : "http://119.29.29.29/d?dn=";

    /**
     * hostCache, ipListCache and fallbackCache are supplied through the setters. systemCache and
     * dnspodCache fill as lookups run.
     */
    private static volatile ConcurrentHashMap<String, List<InetAddress>> ipListCache = new ConcurrentHashMap<String, List<InetAddress>>();
    private static volatile ConcurrentHashMap<String, InetAddress> dnspodCache = new ConcurrentHashMap<String, InetAddress>();
    private static volatile ConcurrentHashMap<String, InetAddress> systemCache = new ConcurrentHashMap<String, InetAddress>();
    private static volatile ConcurrentHashMap<String, InetAddress> hostCache = new ConcurrentHashMap<String, InetAddress>();
    private static volatile ConcurrentHashMap<String, List<InetAddress>> fallbackCache = new ConcurrentHashMap<String, List<InetAddress>>();

    public static void setIpListCache(ConcurrentHashMap<String, List<InetAddress>> cache) {
        ipListCache = cache;
    }

    public static void setHostCache(ConcurrentHashMap<String, InetAddress> cache) {
        hostCache = cache;
    }

    public static void setFallbackCache(ConcurrentHashMap<String, List<InetAddress>> cache) {
        if (cache == null) {
            // A null argument empties the current map in place rather than leaving the field null,
            // so lookup can keep calling containsKey on it.
            fallbackCache.clear();
        } else {
            fallbackCache = cache;
        }
    }

    /**
     * Returns null for an empty host, a non-200 status, an empty body or any exception. The whole
     * body goes to InetAddress.getByName, so it must hold one address. The connection waits up to
     * 10 s to connect and 20 s to read.
     */
    public static InetAddress queryDnspod(String host) {

        if (TextUtils.isEmpty(host)) {
            return null;
        }

        InetAddress result = null;
        try {
            String urlStr = DNSPOD_URL + host;
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setUseCaches(false);

            if (conn.getResponseCode() == 200) { // 请求成功
                InputStream in = conn.getInputStream();

                if (in != null) {
                    String string = IoUtils.readStreamToString(in);

                    if (!TextUtils.isEmpty(string)) {
                        result = InetAddress.getByName(string);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Refreshes systemCache off the lookup thread. A null answer keeps the old entry; a thrown
     * failure also keeps it and is reported with monitor code 5.
     */
    private static class SystemLookupTask implements Runnable {
        private String hostName;

        public SystemLookupTask(String host) {
            this.hostName = host;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(hostName)) {
                return;
            }

            try {
                InetAddress inetAddress = IoUtils.resolveIpv4Address(hostName);
                if (inetAddress != null) {
                    systemCache.put(hostName, inetAddress);
                }

            } catch (Throwable throwable) {
                HttpClientHelper.reportMonitor(5, hostName);
            }
        }
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (host == null) {
            throw new UnknownHostException("hostname == null");
        }

        InetAddress inetAddress = null;

        if (hostCache.containsKey(host)) {
            inetAddress = hostCache.get(host);
            if (inetAddress != null) {
                return Collections.singletonList(inetAddress);
            }
        }

        // First use of a host resolves inline, with errors ignored. Later uses return the cached
        // answer at once and refresh it in the background, so a change shows up one lookup late.
        if (!systemCache.containsKey(host)) {
            try {
                inetAddress = IoUtils.resolveIpv4Address(host);

            } catch (Exception e) {
            }

            if (inetAddress != null) {
                systemCache.put(host, inetAddress);
            }

        } else {
            inetAddress = systemCache.get(host);
            HttpThreadPool.execute(new SystemLookupTask(host));
        }

        List<InetAddress> result = null;

        if (ipListCache.containsKey(host)) {
            List<InetAddress> ipList = ipListCache.get(host);

            if (ipList != null) {
                // the system answer is not among the known addresses: treat it as hijacked
                if (!ipList.contains(inetAddress)) {
                    if (inetAddress != null) {
                        HttpClientHelper.logLine(-1, false, "dns hijack::" + inetAddress.toString());
                    }

                    // A stored HTTP DNS answer is reused; a new one is cached only when the query
                    // succeeds, and a failed query is reported with code 6.
                    InetAddress ip = dnspodCache.get(host);
                    if (ip == null) {
                        ip = queryDnspod(host);

                        if (ip != null) {
                            HttpClientHelper.logLine(-1, false, "getDnspod ip:" + ip.toString());
                            dnspodCache.put(host, ip);
                        } else {
                            HttpClientHelper.reportMonitor(6, host);
                        }
                    }

                    if (ip != null) {
                        if (inetAddress != null) {
                            HttpClientHelper.logLine(-1, false, "fixdns:" + inetAddress.toString() + "->" + ip.toString());
                        }

                        HttpClientHelper.reportMonitor(1, host, inetAddress, true);
                        result = Collections.singletonList(ip);
                    } else {
                        HttpClientHelper.reportMonitor(1, host, inetAddress, false);
                    }
                }
            }
        }

        if (result != null) {
            return result;
        }

        // Order of last resorts: the system answer, then a stored or fresh HTTP DNS answer (not
        // cached on this path), then fallbackCache, then Dns.SYSTEM.lookup, which throws
        // UnknownHostException if it also fails.
        if (inetAddress != null) {
            result = Collections.singletonList(inetAddress);
        } else {
            InetAddress ip = dnspodCache.get(host);
            if (ip == null) {
                ip = queryDnspod(host);
            }

            if (ip != null) {
                result = Collections.singletonList(ip);
            } else if (fallbackCache.containsKey(host)) {
                result = fallbackCache.get(host);
            } else {
                result = Dns.SYSTEM.lookup(host);
            }
        }

        return result;
    }
}
