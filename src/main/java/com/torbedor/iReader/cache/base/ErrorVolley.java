package com.torbedor.iReader.cache.base;

/**
 * The error a request ends with. mCacheKey names the image it belongs to when it is delivered.
 */
public class ErrorVolley extends Exception {
    public String mCacheKey;
    public final NetworkResponse networkResponse;

    public ErrorVolley() {
        this.networkResponse = null;
    }

    public ErrorVolley(NetworkResponse response) {
        this.networkResponse = response;
    }

    public ErrorVolley(String message) {
        super(message);
        this.networkResponse = null;
    }

    public ErrorVolley(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
