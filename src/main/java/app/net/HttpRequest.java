/*
 * Holds the URL, headers, query and post parameters, timeout and retry count that HttpFetcher
 * reads for one request.
 */
package app.net;

import android.support.v4.util.ArrayMap;

public class HttpRequest {
    /**
     * The three maps are created on first add, so their getters return null until then;
     * HttpFetcher checks for that.
     */
    private ArrayMap<String, String> headers;
    private ArrayMap<String, String> queryParams;
    private ArrayMap<String, String> postParams;
    private String url;
    /**
     * Passed to HttpURLConnection in milliseconds; both ints default to 0, meaning no timeout and
     * a single attempt.
     */
    private int timeout;
    private int retryCount;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        if (headers == null)
            headers = new ArrayMap<>();

        headers.put(key, value);
    }

    public void addPostParam(String key, String value) {
        if (postParams == null)
            postParams = new ArrayMap<>();

        postParams.put(key, value);
    }

    public void addQueryParam(String key, String value) {
        if (queryParams == null)
            queryParams = new ArrayMap<>();

        queryParams.put(key, value);
    }

    public ArrayMap<String, String> getHeaders() {
        return headers;
    }

    public ArrayMap<String, String> getPostParams() {
        return postParams;
    }

    public ArrayMap<String, String> getQueryParams() {
        return queryParams;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
