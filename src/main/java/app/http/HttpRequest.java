/*
 * Builds an HTTP request through chained setters and sends it synchronously. Setters and add
 * methods fill maps of headers, query parameters and form parameters and return this. execute
 * builds the final URL from the query map, opens an HttpURLConnection, applies the headers, writes
 * a URL-encoded form body for POST only, and parses the whole response body as a JSON object. Any
 * failure along the way, including a body that is not JSON, comes back as a NorrevoException
 * wrapping the cause.
 */
package app.http;

import app.norrevo.Constants;

import com.torbedor.iReader.tools.Util;
import com.torbedor.norrevo.core.NorrevoException;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
    private String method;
    private String url;
    /**
     * Holds one value per header name, so setHeader with an existing name replaces its value.
     */
    private Map<String, String> headers = new HashMap<>();
    private Map<String, List<String>> queryParams = new HashMap<>(); // query参数
    private Map<String, List<String>> formParams = new HashMap<>();  // post-form参数

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(Constants.HTTP_GET, url);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(Constants.HTTP_POST, url);
    }

    public static HttpRequest head(String url) {
        return new HttpRequest(Constants.HTTP_HEAD, url);
    }

    public static HttpRequest delete(String url) {
        return new HttpRequest(Constants.HTTP_DELETE, url);
    }

    public static HttpRequest put(String url) {
        return new HttpRequest(Constants.HTTP_PUT, url);
    }

    public static HttpRequest options(String url) {
        return new HttpRequest(Constants.HTTP_OPTIONS, url);
    }

    public static HttpRequest patch(String url) {
        return new HttpRequest(Constants.HTTP_PATCH, url);
    }

    public HttpRequest setHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Appends rather than replaces, creating the list on first use for a key;
     * addQueryParam("a","1") then ("a","2") yields a=1&a=2 in the URL.
     */
    public HttpRequest addQueryParam(String key, String value) {
        List<String> values = queryParams.get(key);
        if (values == null) {
            values = new ArrayList<>(1);
            queryParams.put(key, values);
        }
        values.add(value);
        return this;
    }

    /**
     * Replaces all values for the key with the list exactly as passed, so a later addQueryParam
     * for that key appends to that same list object.
     */
    public HttpRequest setQueryParams(String key, List<String> values) {
        queryParams.put(key, values);
        return this;
    }

    /**
     * Follows the same rules as addQueryParam, but the values go into the form body that execute
     * writes.
     */
    public HttpRequest addFormParam(String key, String value) {
        List<String> values = formParams.get(key);
        if (values == null) {
            values = new ArrayList<>(1);
            formParams.put(key, values);
        }
        values.add(value);
        return this;
    }

    public HttpRequest setFormParams(String key, List<String> values) {
        formParams.put(key, values);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * These getters return the internal maps themselves, so changes made through them alter what
     * execute sends.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, List<String>> getQueryParams() {
        return queryParams;
    }

    public Map<String, List<String>> getFormParams() {
        return formParams;
    }

    /**
     * 同步执行Http请求
     *
     * @return content
     */
    public JSONObject execute() {
        try {
            // buildUrl runs on every execute, so parameters added between calls are picked up.
            URL url = new URL(buildUrl());
            HttpURLConnection connection = ((HttpURLConnection) url.openConnection());
            connection.setUseCaches(false);
            // The 5 s connect timeout and 30 s read timeout are fixed here, and no setter changes
            // them.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setRequestMethod(method);
            // Only POST gets an output stream, so for PUT, PATCH and the other methods form
            // parameters are never sent. This has to be decided before connect, because
            // HttpURLConnection rejects setDoOutput once connected.
            if (Constants.HTTP_POST.equals(method)) {
                connection.setDoOutput(true);
            } else {
                connection.setDoOutput(false);
            }
            // 写入请求头
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Request properties have to be set before connect below; HttpURLConnection throws
                // IllegalStateException if they are set after it.
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // The status and body are only read when getInputStream is called below, which throws
            // IOException for error statuses such as 404 and so ends in the NorrevoException.
            connection.connect();
            // 写入请求数据
            if (connection.getDoOutput()) {
                // For POST with no form parameters, buildBody returns an empty array and an empty
                // body is sent.
                connection.getOutputStream().write(buildBody());
            }
            // 读取响应内容
            String content = Util.readString(connection.getInputStream());
            connection.disconnect();
            return new JSONObject(content);
        } catch (Throwable t) {
            // Throwable is caught, so errors as well as exceptions reach callers only as
            // NorrevoException.
            throw new NorrevoException("http client request failed", t);
        }
    }

    /**
     * 构建url
     */
    public String buildUrl() {
        // Without query parameters the URL comes back unchanged, even if it already has a query
        // string.
        if (queryParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.lastIndexOf("?") < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        // Keys come out in HashMap order, not insertion order; only values are percent-encoded,
        // and keys go in as given.
        for (Map.Entry<String, List<String>> entry : queryParams.entrySet()) {
            List<String> values = entry.getValue();
            for (String v : values) {
                sb.append(entry.getKey()).append('=').append(encodeParam(v)).append('&');
            }
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 构建body
     */
    private byte[] buildBody() {
        if (formParams.isEmpty()) {
            return new byte[0];
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : formParams.entrySet()) {
            List<String> values = entry.getValue();
            for (String v : values) {
                sb.append(entry.getKey()).append('=').append(encodeParam(v)).append('&');
            }
        }

        // Joins pairs the same way as buildUrl, trims the final '&' and encodes the text as UTF-8
        // bytes.
        return sb.substring(0, sb.length() - 1).getBytes(Constants.UTF_8);
    }

    private String encodeParam(String p) {
        try {
            // URLEncoder turns spaces into '+' and escapes reserved characters, so "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(p, Constants.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
        }
        // If encoding throws, the literal text "unknown" is sent as the value.
        return "unknown";
    }
}
