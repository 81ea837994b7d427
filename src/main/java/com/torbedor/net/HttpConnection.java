/*
 * Runs HTTP requests through an Apache DefaultHttpClient that uses a proxy for some network types,
 * and hands the results to an HttpEventListener. Each public entry point first stores the URL and
 * listener and reads the network type. It then builds a fresh client in initClient, and either
 * reads the response into a string on the calling thread or starts a worker thread with this
 * connection. openStream sends the request, keeps the response charset and returns the body stream
 * only for status 200; readStream turns that stream into text. The cancelled flag, set by cancel,
 * stops the read loop and silences listener calls.
 */
package com.torbedor.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public abstract  class HttpConnection extends HttpConnectionBase {

    /**
     * Checked before every listener call in this class and in the read loop; cancel sets it.
     */
    boolean cancelled;
    private DefaultHttpClient httpClient;
    private String url;
    HttpEventListener listener; // 用于回调或通知调用者
    private byte[] postData;
    private String charset;  // 用于字节流向字符串转换时，指定字符集
    private URL parsedUrl;
    private String host;
    private int port;
    private int proxyType;
    String filePath;  // 用于文件保存
    String tempFilePath;  // 临时文件路径
    private static final String TAG = "httpconnection";


    public HttpConnection() {
        cancelled = false;
        postData = null; // 默认用 GET
        // createLogger and createNetworkState are subclass overrides that run before the
        // subclass's own field initializers, so they must not rely on those fields.
        logger = createLogger();
        networkState = createNetworkState();
    }


    public HttpConnection(NetworkInfoProvider netstate) {
        logger = createLogger();
        networkState = netstate;
        cancelled = false;
        postData = null;
    }


    public void downloadFile(Context context, String url, String path, HttpEventListener listener) {
        proxyType = networkState.getNetworkType();
        this.url = url;
        this.listener = listener;
        filePath = path;
        // A null or empty path sends event type 0 with a message, and no thread is started.
        if (TextUtils.isEmpty(filePath)) {
            if (!cancelled && this.listener != null) {
                this.listener.onHttpEvent(null, 0, "File Path is Null error!");
            }
        } else {
            tempFilePath = filePath + ".tmp";
            initClient();
            // The work runs on a new thread, so this method returns at once.
            new Thread(new SaveToFileTask(this)).start();
        }
    }


    /**
     * Blocks the calling thread until the whole body is read. On success it sends type 5 with the
     * text, which is null for an empty body. Any failure, including a non-200 status, sends type
     * 0.
     */
    public void fetchString(Context context, String url, HttpEventListener listener) {
        IoUtils.logInfo(logger, TAG, "geturl:" + url);
        proxyType = networkState.getNetworkType();
        this.url = url;
        this.listener = listener;
        initClient();
        try {
            InputStream responseInputStream = openStream();
            String result = readStream(responseInputStream);
            if (!cancelled && this.listener != null) {
                this.listener.onHttpEvent(null, 5, result);
            }
            if (responseInputStream != null) responseInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (!cancelled && this.listener != null) {
                this.listener.onHttpEvent(null, 0, "stream 2 string error!");
            }
        }
        // Runs on both paths and also clears the listener, so a later request needs the listener
        // passed in again.
        shutdownClient();
    }


    public void fetchInBackground(Context context, String url, HttpEventListener listener) {
        proxyType = networkState.getNetworkType();
        this.url = url;
        this.listener = listener;
        initClient();
        new Thread(new StreamToStringTask(this)).start();
    }


    /** The other names callers use: requestUrl for fetchString, requestAsync for fetchInBackground. */
    public void requestUrl(Context context, String url, HttpEventListener listener) {
        fetchString(context, url, listener);
    }

    public void requestAsync(Context context, String url, HttpEventListener listener) {
        fetchInBackground(context, url, listener);
    }

    public void download(Context context, String url, String path, HttpEventListener listener) {
        downloadFile(context, url, path, listener);
    }

    public void shutdownClient() {
        try {
            // When no client exists these calls throw, and the catch turns that into a printed
            // trace, so repeated shutdowns do not fail.
            httpClient.clearResponseInterceptors();
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
            listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void cancel() {
        cancelled = true;
        shutdownClient();
    }


    /**
     * Reads in 512-byte blocks until end of stream or cancellation. It returns null when no bytes
     * arrived, and decodes with the response charset, or with the platform default when none was
     * given.
     */
    String readStream(InputStream in) {
        int byteCounter = 0;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] temp = new byte[512];
        int size;
        String result = null;
        try {
            while ((size = in.read(temp, 0, 512)) > 0 && !cancelled) {
                buffer.write(temp, 0, size);
                byteCounter += size;
            }
            if (byteCounter > 0) {
                result = charset == null ? new String(buffer.toByteArray()) : new String(buffer.toByteArray(), charset);
            }
            buffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private void initClient() {
        parseUrl(url);
        try {
            httpClient = new DefaultHttpClient();
            HttpParams params = httpClient.getParams();
            // Only some network types get a proxy. The proxy uses the request URL's port, which is
            // -1 when the URL names none.
            HttpHost proxy = null;
            // 按网络类型选择代理
            if (proxyType == 0 || proxyType == 2 || proxyType == 4) {
                proxy = new HttpHost("10.0.0.172", port);
            } else if (proxyType == 9) {
                proxy = new HttpHost("10.0.0.200", port);
            }
            if (proxy != null) {
                if (!cancelled) params.setParameter("http.route.default-proxy", proxy);
            }
            // Timeouts are in milliseconds: 15 s to connect and 30 s between socket reads.
            params.setParameter("http.connection.timeout", 15000);
            params.setParameter("http.socket.timeout", 30000);
            httpClient.setParams(params);
        } catch (Exception e) {
            e.printStackTrace();
            if (!cancelled) {
                listener.onHttpEvent(null, 0, "init httpClient error!!!");
            }
        }
    }


    final InputStream openStream() throws Exception {
        HttpResponse response;
        URI uri = new URI(url);
        // A null postData selects GET; otherwise a POST is sent.
        if (postData == null) {
            HttpGet get = new HttpGet(uri);
            response = httpClient.execute(get);
        } else {
            HttpPost post = new HttpPost(uri);
            response = httpClient.execute(post);
        }
        Header[] headers = response.getAllHeaders();
        for (Header h : headers) {
            if (h.getName().equalsIgnoreCase("Content-Type")) {
                // Only the first Content-Type header is examined. For "text/html; charset=utf-8"
                // the part after '=' gives "utf-8". A value that starts with "charset" is not
                // matched, because indexOf must return more than 0.
                if (h.getValue().indexOf("charset") > 0) {
                    charset = h.getValue();
                    charset = charset.split("=")[1];
                }
                break;
            }
        }
        InputStream ret = null;
        // Any status other than 200 throws, so callers treat it like a network failure.
        if (response.getStatusLine().getStatusCode() == 200) {
            ret = response.getEntity().getContent();
        } else {
            throw new Exception("http status " + response.getStatusLine().getStatusCode());
        }
        return ret;
    }


    private void parseUrl(String u) {
        // On a malformed URL parsedUrl becomes null, while host and port keep their earlier
        // values.
        parsedUrl = null;
        try {
            parsedUrl = new URL(u);
            host = parsedUrl.getHost();
            port = parsedUrl.getPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
