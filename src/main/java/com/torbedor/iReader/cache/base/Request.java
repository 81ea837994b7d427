package com.torbedor.iReader.cache.base;

/**
 * A request run by RequestQueue: its URL, keys, priority, retry policy and cancel state, with the
 * parse (a(NetworkResponse)) and delivery (a(T)) that each kind of request supplies.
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
    public String l() {
        return url;
    }

    /** The priority; NORMAL unless a request says otherwise. */
    public Priority a() {
        return Priority.NORMAL;
    }

    /** The key the response is cached under on disk; the URL unless a request says otherwise. */
    public String b() {
        return url;
    }

    /** The key the request is known by while it runs. */
    public String c() {
        return b();
    }

    /** The body sent with a POST, or null. */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Sets whether the response may be cached. */
    public Request<?> a(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public Request<?> a(RetryPolicy retryPolicy) {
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
    public void o() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Turns the fetched response into a result or an error. Runs on a worker thread. */
    protected abstract Response<T> a(NetworkResponse response);

    /** Hands the result to the listener. Runs on the main thread. */
    protected abstract void a(T response);

    Response<T> parse(NetworkResponse response) {
        return a(response);
    }

    void deliver(T response) {
        a(response);
    }

    public void deliverError(ErrorVolley error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        int p = other.a().ordinal() - a().ordinal();
        return p != 0 ? p : sequence - other.sequence;
    }
}
