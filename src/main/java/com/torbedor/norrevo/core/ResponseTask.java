/*
 * Carries one proxy response to its RequestCallback on the write thread, passing the matched
 * AsyncHttpRequest, which is null when none was pending.
 */
package com.torbedor.norrevo.core;

import app.http.AsyncHttpRequest;
import app.http.HttpResponse;
import app.http.RequestCallback;

class ResponseTask implements Runnable {
    final ReadThread outer;
    final RequestCallback callback;
    final AsyncHttpRequest pendingCallback;
    final HttpResponse response;

    ResponseTask(ReadThread outer, RequestCallback callback, AsyncHttpRequest pendingCallback, HttpResponse response) {
        this.outer = outer;
        this.callback = callback;
        this.pendingCallback = pendingCallback;
        this.response = response;
    }

    @Override
    public void run() {
        this.callback.onCompleted(this.pendingCallback, this.response);
    }
}
