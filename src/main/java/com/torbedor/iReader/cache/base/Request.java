package com.torbedor.iReader.cache.base;

/**
 * A request run by RequestQueue: its URL, keys, priority, retry policy and cancel state, with the
 * parse (parseNetworkResponse) and delivery (deliverResponse) that each kind of request supplies.
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new RetryPolicy();
    private boolean shouldCache = true;
    private volatile boolean canceled;
    private Object tag;
    int sequence;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    /** The URL fetched. */
    public String getUrl() {
        return url;
    }

    /** The priority; NORMAL unless a request says otherwise. */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /** The key the response is cached under on disk; the URL unless a request says otherwise. */
    public String getCacheKey() {
        return url;
    }

    /** The key the request is known by while it runs. */
    public String getTaskCacheKey() {
        return getCacheKey();
    }

    /** The body sent with a POST, or null. */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Sets whether the response may be cached. */
    public Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Cancels the request: no listener is called for it afterwards. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Turns the fetched response into a result or an error. Runs on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands the result to the listener. Runs on the main thread. */
    protected abstract void deliverResponse(T response);

    public void deliverError(ErrorVolley error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        int p = other.getPriority().ordinal() - getPriority().ordinal();
        return p != 0 ? p : sequence - other.sequence;
    }
}
