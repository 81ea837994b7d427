/*
 * Builds and holds one shared OkHttp client, and supplies the logging and reporting helpers that
 * its timing listener and other callers use. getClient creates the client on its first call. It
 * starts from newClient's timeouts and adds a DNS resolver, a connection pool, retry and redirect
 * interceptors and TimingEventListener. It also adds a TLS setup from createSslConfig unless
 * skipCustomSsl is set. Requests are expected to carry an HttpRequestInfo as their tag, which the
 * logging methods read. All output goes through the static HttpLogger, so nothing is written until
 * setLogger or initLogger supplies one.
 */
package com.torbedor.net;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RequestLine;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.net.intercept.RedirectInterceptor;
import app.net.intercept.RetryInterceptor;

import org.json.JSONObject;

public final class HttpClientHelper {
    public static final String PRIMARY_DOMAIN = "books.example";
    public static final String SECONDARY_DOMAIN = "library.example";
    public static final String HTTP_TAG = "http";
    public static final String MONITOR_TAG = "http_monitor";
    public static final String NET_STATUS_TAG = "http_net_status";
    private static final Charset UTF8 = Charset.forName("UTF-8");


    /**
     * Volatile so that a level set on one thread is seen by the request threads that read it in
     * logRequestDetails and logResponseDetails.
     */
    private static volatile LogLevel level = LogLevel.HEADERS;
    //跳过自定义证书
    private static boolean skipCustomSsl = true;
    /**
     * Null until getClient first runs; cancelTag works on this client and so needs it to be built
     * first.
     */
    public static OkHttpClient client;
    private static HttpLogger logger;

    /**
     * Null if the lookup in platformTrustManager failed; createSslConfig falls back to it when it
     * is given neither a trust manager nor certificates.
     */
    public static X509TrustManager defaultTrustManager = platformTrustManager();

    public static HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Initialising the factory with a null KeyStore makes it use the system's default trusted CA
     * store. The first X509 trust manager it offers is returned, or null on any exception.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return findX509TrustManager(factory.getTrustManagers());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置日志输出级别
     *
     * @param level LogLevel.NONE, LogLevel.BASIC, LogLevel.HEADERS
     */
    public void setLevel(LogLevel level) {
        if (level == null)
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        // Stored statically, so the new level applies to every later log call, whichever instance
        // set it.
        HttpClientHelper.level = level;
    }

    public static void setSkipCustomSsl(boolean skipCustomSsl) {
        HttpClientHelper.skipCustomSsl = skipCustomSsl;
    }

    /**
     * Returns the cached client when one exists, so the settings below and skipCustomSsl only take
     * effect on the first call.
     */
    protected static OkHttpClient getClient(HttpRequestInfo info) {
        if (client != null) {
            return client;
        }

        // DNS解析
        DnsResolver dnsResolver = new DnsResolver();

        // 是否加密设置
        OkHttpClient.Builder builder = newClient()
                .newBuilder()
                .dns(dnsResolver)
                .connectionPool(new ConnectionPool(15, 5, TimeUnit.MINUTES))
                .addInterceptor(new RetryInterceptor())
                .addNetworkInterceptor(new RedirectInterceptor())
                .eventListener(new TimingEventListener());
        if (skipCustomSsl) {
            client = builder.build();
        } else {
            try {
                // With every argument null there is no key material and no certificates, so the
                // socket factory trusts through defaultTrustManager.
                SslConfig config = createSslConfig(null, null, null, null);
                client = builder
                        .hostnameVerifier(defaultHostnameVerifier)
                        .sslSocketFactory(config.socketFactory, config.trustManager)
                        .build();
            } catch (Exception e) {
                // If the TLS setup throws, the client is still built with OkHttp's default TLS
                // settings, so callers always receive a client.
                client = builder.build();
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }

        return client;
    }

    // console
    static void logRequestDetails(Request request) {
        // Used as the prefix of every logged line. It stays 0 when the tag is null or not an
        // HttpRequestInfo; the read then throws and only the error line is logged.
        long contentLength = 0;
        try {
            HttpRequestInfo info = (HttpRequestInfo) request.tag();
            contentLength = info.contentLength;

            boolean logHeaders = level == LogLevel.HEADERS;

            if (logHeaders) {
                // Logs the request line as OkHttp's RequestLine formats it, then each header as
                // "name: value".
                logLine(contentLength, false, RequestLine.get(request, Proxy.Type.HTTP));
                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    String name = headers.name(i);
                    logLine(contentLength, false, name + ": " + headers.value(i));
                }
            }
        } catch (Exception e) {
            logLine(contentLength, false, "--> END " + request.method() + " logRequest error: " + e);
        }
    }

    /**
     * Logs the status line at every level, but the headers and end marker only at HEADERS. Returns
     * the same response so that it can be used inline.
     */
    static Response logResponseDetails(Response response) {
        long contentLength = 0;
        try {
            HttpRequestInfo info = (HttpRequestInfo) response.request().tag();
            contentLength = info.contentLength;
            boolean logHeaders = level == LogLevel.HEADERS;

            logLine(contentLength, false, "<-- " + response.code() + ' ' + response.message());

            if (logHeaders) {
                Headers headers = response.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    String name = headers.name(i);
                    logLine(contentLength, false, name + ": " + headers.value(i));
                }
                logLine(contentLength, false, "<-- END HTTP");
            }
        } catch (Exception e) {
            logLine(contentLength, false, "<-- END HTTP logResponse error: " + e);
        }
        return response;
    }

    //判断请求或是响应body是否是字符串内容
    public static boolean isPlaintext(MediaType mediaType) {
        if (mediaType == null) return false;
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded")
                    || subtype.contains("json")
                    || subtype.contains("xml")
                    || subtype.contains("html"))
                return true;
        }
        return false;
    }

    /**
     * Each call creates a new client with 5 s connect and 10 s read and write timeouts; it does
     * not return the shared one.
     */
    public static OkHttpClient newClient() {
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    // 取消所有 Tag 请求.
    public static void cancelTag(Object tag) {
        // Cancels on the shared client field, so getClient must have run first.
        cancelTagIn(client, tag);
    }

    // 取消所有 Tag 请求.
    public static void cancelTagIn(OkHttpClient client, Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Replaces any current logger; with null, logging and reporting in this class stop.
     */
    public static void setLogger(HttpLogger cb) {
        logger = cb;
    }

    /**
     * Sets the logger only when none is set, so a logger already given through setLogger is kept.
     */
    protected static void initLogger(HttpLogger cb) {
        if (logger == null) {
            logger = cb;
        }
    }

    public static HttpLogger getLogger() {
        return logger;
    }

    /**
     * 生成SSL相关配置
     */
    public static SslConfig createSslConfig(X509TrustManager trustManager, InputStream bks, String password, InputStream[] certificates) throws Exception {
        SslConfig sslConfig = new SslConfig();
        KeyManager[] keyManagers = loadKeyManagers(bks, password);
        TrustManager[] trustManagers = loadTrustManagers(certificates);
        if (null == trustManager) {
            if (null != trustManagers) {
                trustManager = findX509TrustManager(trustManagers);
            } else {
                trustManager = defaultTrustManager;
            }
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers,
                new TrustManager[]{trustManager},
                null);

        sslConfig.socketFactory = sslContext.getSocketFactory();
        // Returned together with the factory because OkHttp's sslSocketFactory takes both, and
        // they must match.
        sslConfig.trustManager = trustManager;

        return sslConfig;
    }

    /**
     * 加载KeyManager
     */
    private static KeyManager[] loadKeyManagers(InputStream bksFile, String password) throws Exception {
        KeyManager[] keyManagers = null;
        // Needs both the stream and the password, and the same password unlocks the store and its
        // keys. Returns null otherwise.
        if (null != bksFile && null != password) {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            keyManagers = keyManagerFactory.getKeyManagers();
        }
        return keyManagers;
    }

    /**
     * 根据本地证书加载TrustManager
     */
    private static TrustManager[] loadTrustManagers(InputStream... certificates) throws Exception {
        TrustManager[] trustManagers = null;
        if (null != certificates && certificates.length > 0) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store that will hold only the given certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the array positions, "0", "1" and so on, so each certificate gets
                // its own entry. Each stream is closed after it is parsed, and close errors are
                // ignored.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                if (null != certificate) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            trustManagers = trustManagerFactory.getTrustManagers();
        }
        return trustManagers;
    }

    /**
     * 查找第一个X509TrustManager
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in array order, or null if there is none.
        X509TrustManager trustManager = null;
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }
        return trustManager;
    }

    // internal host filter
    protected static boolean isInternalHost(String host) {
        // A host that IoUtils.isBlank reports as blank is never internal.
        if (IoUtils.isBlank(host)) {
            return false;
        }
        // A suffix match on a dot boundary, so "api.books.example" matches, as does the domain
        // itself.
        return host.equals(PRIMARY_DOMAIN) || host.endsWith("." + PRIMARY_DOMAIN)
                || host.equals(SECONDARY_DOMAIN) || host.endsWith("." + SECONDARY_DOMAIN);
    }

    // console
    public static void logLine(long sequenceId, boolean debug, String info) {
        // Does nothing without a logger. The message is the number, then ">", then the text: 42
        // and "DnsTime: 12ms" give "42>DnsTime: 12ms". With debug set it goes out at error level,
        // otherwise at info.
        if (logger != null) {
            String msg = sequenceId + ">" + info;

            if (debug) {
                logger.logError(HTTP_TAG, msg);
            } else {
                logger.logInfo(HTTP_TAG, msg);
            }
        }
    }

    /**
     * api Monitor Log
     */
    protected static void reportMonitor(int type, Object... arg) {
        // The type decides which positions of arg go under which JSON keys. Type 2 logs nothing,
        // and an unknown type logs only the type. If arg is shorter than the chosen layout, the
        // index error is caught and the keys filled so far are logged without "type".
        if (logger == null)
            return;

        JSONObject json = new JSONObject();

        try {
            switch (type) {
                case 1:
                    json.put("host", arg[0]);
                    json.put("ip", arg[1]);
                    json.put("fixed", arg[2]);
                    break;
                case 2:
                    return;
                case 3:
                    json.put("ip", arg[0]);
                    json.put("api", arg[1]);
                    json.put("host", arg[2]);
                    break;
                case 4:
                    json.put("code", arg[0]);
                    json.put("api", arg[1]);
                    json.put("ip", arg[2]);
                    json.put("host", arg[3]);
                    break;
                case 5:
                    json.put("host", arg[0]);
                    break;
                case 6:
                    json.put("host", arg[0]);
                    break;
                case 999:
                    json.put("ip", arg[0]);
                    json.put("more", arg[1]);
                    json.put("host", arg[2]);
                    json.put("api", arg[3]);
                    // arg[4] is optional: when only four arguments are given, the index error is
                    // caught here and the report still receives its type.
                    try {
                        if (arg[4] instanceof Throwable) {
                            Throwable t = (Throwable) arg[4];
                            addStackTrace(t, json);
                        }
                    } catch (Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

            json.put("type", type);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        logger.logError(MONITOR_TAG, json.toString());
    }

    /**
     * Builds one tab-separated line. It starts with netType, the connected IP, or the host field
     * when netType is empty; if both are empty it starts directly with the DNS time. Then come the
     * DNS, connect, TLS and total times in ms, each clamped, then the sequence id, status code,
     * state flags and extra info. Any failure, including a missing logger, is swallowed and
     * nothing is logged.
     */
    public static void reportNetStatus(HttpRequestInfo requestInfo) {
        try {
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(requestInfo.netType)) {
                sb.append(requestInfo.netType + "\t");
            } else if (!TextUtils.isEmpty(requestInfo.host)) {
                //没有的话,记录host
                sb.append(requestInfo.host + "\t");
            }
            sb.append(clampMillis(requestInfo.readTime) + "\t");//dns
            sb.append(clampMillis(requestInfo.endTime) + "\t");//connect
            sb.append(clampMillis(requestInfo.connectTime) + "\t");//tls
            sb.append(clampMillis(requestInfo.totalTime) + "\t");
            sb.append(requestInfo.sequenceId + "\t");
            sb.append(requestInfo.statusCode + "\t");
            sb.append(requestInfo.stateFlags + "\t");
            sb.append(requestInfo.extraInfo);

            JSONObject json = new JSONObject();
            // The JSON keys stand as written: "scheme" carries extraData and "host" carries path.
            json.put("data", sb.toString());
            json.put("scheme", requestInfo.extraData);
            json.put("host", requestInfo.path);
            logger.logInfo(NET_STATUS_TAG, json.toString());
        } catch (Throwable e) {
        }
    }

    /**
     * Durations above 60000 ms or below 0 are reported as 0. So 75000 and -3 give 0, while 60000
     * and 1200 pass through unchanged.
     */
    public static long clampMillis(long time) {
        if (time > 60 * 1000) {
            return 0;
        } else if (time < 0) {
            return 0;
        }
        return time;
    }

    /**
     * Writes the trace of throwable, then of each cause in turn, into one string, and also prints
     * each to standard error. Stores the first 2000 characters as error_detail and the throwable's
     * class as error_name. A null throwable adds nothing.
     */
    public static void addStackTrace(Throwable throwable, JSONObject json) {
        if (throwable == null) {
            return;
        }
        PrintWriter pw = null;
        try {
            int maxSize = 2000;
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            throwable.printStackTrace();
            Throwable cause = throwable.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause.printStackTrace();
                cause = cause.getCause();
            }
            pw.close();
            String detail = sw.toString();
            json.put("error_detail", detail.length() >= maxSize ? detail.substring(0, maxSize) : detail);
            json.put("error_name", throwable.getClass());
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            IoUtils.closeQuietly(pw);
        }
    }

    /**
     * Only HEADERS changes the output here: NONE and BASIC both log just the response status line.
     */
    public enum LogLevel {
        NONE,
        BASIC,
        HEADERS
    }

    /**
     * Pairs a socket factory with the trust manager it was built from, as OkHttp's
     * sslSocketFactory needs both.
     */
    public static class SslConfig {

        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;

    }
}
