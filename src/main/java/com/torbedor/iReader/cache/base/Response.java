package com.torbedor.iReader.cache.base;

/**
 * The outcome of a request: a result, or an error. cacheEntry, when set, is the fetched response
 * that may be kept in the disk cache.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(ErrorVolley error);
    }

    public final T result;
    public final NetworkResponse cacheEntry;
    public final ErrorVolley error;

    private Response(T result, NetworkResponse cacheEntry, ErrorVolley error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, NetworkResponse cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(ErrorVolley error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
