/*
 * Plain holder of a request's URL, method, retry count and timeout, with no defaults or checks.
 */
package com.torbedor.net;

public class RequestInfo {
    public String url;
    public String method;
    public int retryCount;
    public int timeout;
}
