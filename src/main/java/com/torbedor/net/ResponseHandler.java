/*
 * Records each OkHttp response on its HttpTask as a TransferListener. It stores the status code,
 * and on a redirect saves the Location header as the current URL. When the task has an event
 * listener, it also keeps the headers and sends them as event type 10.
 */
package com.torbedor.net;

import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import app.net.intercept.TransferListener;

class ResponseHandler implements TransferListener {
    final HttpTask request;

    ResponseHandler(HttpTask requestImpl) {
        request = requestImpl;
    }

    /**
     * Nothing is recorded before the request is sent.
     */
    @Override
    public void onRequest(Request r) {
    }

    @Override
    public void onResponse(Response r) {
        if (r != null) {
            request.responseCode = r.code();
            if (request.isRedirect()) {
                if (r.headers() != null) {
                    try {
                        String location = r.header("location");
                        if (!TextUtils.isEmpty(location)) {
                            request.currentUrl = location;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (request.eventListener != null) {
                // Headers are stored only when a listener exists, and before the last-modified
                // lookup that reads them for conditional requests.
                request.storeResponseHeaders(r.headers());
                if (request.conditionalGet) {
                    request.requestLabel = request.responseHeaders.get("last-modified");
                }
                request.eventListener.onHttpEvent(request, 10, request.responseHeaders);
            }
        }
    }
}
