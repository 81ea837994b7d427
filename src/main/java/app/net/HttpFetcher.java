/*
 * Performs blocking HTTP GET requests described by an HttpRequest and returns the body as a
 * string, retrying on I/O failure. fetchWithRetry drives the attempts, openConnection builds the
 * URL and applies headers and timeouts, and readStream turns the response into text.
 */
package app.net;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

public class HttpFetcher {

    /**
     * Makes up to retryCount + 1 attempts and returns the first body read, or null if all fail.
     * Example: retryCount 2 gives at most three attempts with a 100 ms pause after each failure,
     * the last included. HttpURLConnection throws from getInputStream for status 400 and above, so
     * those responses are retried too.
     */
    public static String fetchWithRetry(HttpRequest request) {
        String result = null;
        for (int i = 0; i < request.getRetryCount() + 1; i++) {

            try {
                HttpURLConnection con = openConnection(request);

                InputStream inputStream = con.getInputStream();

                result = readStream(inputStream);

                con.disconnect();

                LOG.v(result);
                // Success leaves the loop here and skips the pause; every failure falls through to
                // it.
                break;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            } catch (AssertionError e) {
                e.printStackTrace();
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static HttpURLConnection openConnection(HttpRequest request) throws IOException {

        StringBuilder url = new StringBuilder(request.getUrl());

        ArrayMap<String, String> queries = request.getQueryParams();
        if (queries != null) {
            for (String key : queries.keySet()) {

                // Uses "?" only when the URL has none yet, so a base URL that already carries a
                // query gets "&". Keys and values are URL-encoded as UTF-8.
                if (url.indexOf("?") > 0) {
                    url.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(queries.get(key), "UTF-8"));
                } else {
                    url.append("?").append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(queries.get(key), "UTF-8"));
                }

            }
        }

        URL connecion = new URL(url.toString());
        HttpURLConnection con = (HttpURLConnection) connecion.openConnection();

        ArrayMap<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                // addRequestProperty adds a value alongside any existing one for the same key
                // rather than replacing it.
                con.addRequestProperty(key, headers.get(key));
            }
        }

        // The same value serves as connect and read timeout; the default of 0 makes
        // HttpURLConnection wait indefinitely.
        int timeout = request.getTimeout();

        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setUseCaches(false);
        con.setDoInput(true);
        con.setRequestMethod("GET");

        LOG.v(connecion.toString());

        return con;
    }

    private static String readStream(InputStream inputStream) throws IOException {

        try {
            if (inputStream != null) {
                // Decoded as one UTF-8 stream, so a multi-byte character split across reads stays
                // whole.
                return Util.readString(inputStream);
            } else {
                // A null stream becomes an IOException, so fetchWithRetry counts it as a failed
                // attempt.
                throw new IOException();
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {

            }
        }
    }
}
