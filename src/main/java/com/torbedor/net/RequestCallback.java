package com.torbedor.net;

import java.io.IOException;

class RequestCallback implements fv.k_2 {
    final HttpTask request;

    RequestCallback(HttpTask requestImpl) {
        request = requestImpl;
    }

    @Override
    public void onFailure(fv.j_2 call, IOException error) {
        if ((request.errorHandler == null || !request.errorHandler.onError(request, error))
                && !HttpTask.isCanceled(request)) {
            request.reportError("call error:" + error);
            HttpClientHelper.reportMonitor(999, request.statistics.url, error.toString(), request.remoteHost, request.remoteAddress, error);
            request.statistics.flags |= 2;
            HttpClientHelper.reportNetStatus(request.statistics);
        }
    }

    @Override
    public void onResponse(fv.j_2 call, fv.au_2 response) throws IOException {
        request.handleResponse(response);
    }

}
