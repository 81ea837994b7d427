/*
 * Wraps an OkHttp response body so that every read of its content reports download progress to an
 * HttpEventListener. The content type and length come from the wrapped body.
 */
package com.torbedor.net;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    final ResponseBody delegate;
    final HttpEventListener listener;
    HttpTask request;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, HttpEventListener listener, HttpTask request) {
        this.delegate = responseBody;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so all reads share one ProgressSource and its
        // running byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source innerSource) {
        return new ProgressSource(this, innerSource);
    }

}
