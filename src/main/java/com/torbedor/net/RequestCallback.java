/*
 * Receives the outcome of an OkHttp call for one HttpTask. A failure is reported, sent to the
 * monitor and flagged in the task's statistics only when no error handler claims it and the task
 * was not canceled. Every response goes to the task's handleResponse.
 */
package com.torbedor.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class RequestCallback implements Callback {
    final HttpTask request;

    RequestCallback(HttpTask requestImpl) {
        request = requestImpl;
    }

    @Override
    public void onFailure(Call call, IOException error) {
        if ((request.errorHandler == null || !request.errorHandler.onError(request, error))
                && !request.isCanceled()) {
            request.reportError("call error:" + error);
            HttpClientHelper.reportMonitor(999, request.statistics.netType, error.toString(), request.remoteHost, request.remoteAddress, error);
            request.statistics.stateFlags |= HttpRequestInfo.FLAG_BIT_1;
            HttpClientHelper.reportNetStatus(request.statistics);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        request.handleResponse(response);
    }

}
