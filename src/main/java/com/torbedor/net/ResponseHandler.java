package com.torbedor.net;

import android.text.TextUtils;

import app.net.intercept.TransferListener;

class ResponseHandler implements TransferListener {
    final HttpTask request;

    ResponseHandler(HttpTask requestImpl) {
        request = requestImpl;
    }

    @Override
    public void onRequest(fv.ap_2 r) {
    }

    @Override
    public void onResponse(fv.au_2 r) {
        if (r != null) {
            request.responseCode = r.c();
            if (request.isRedirect()) {
                if (r.h() != null) {
                    try {
                        fv.af_2 h = (fv.af_2) HttpTask.getPrivateField((fz.i_2) r.h(), "headers");
                        String location = h.a("location");
                        if (!TextUtils.isEmpty(location)) {
                            request.currentUrl = location;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (request.eventListener != null) {
                request.storeResponseHeaders(r.g());
                if (request.conditionalGet) {
                    request.requestLabel = (String) request.responseHeaders.get("last-modified");
                }
                request.eventListener.onHttpEvent(request, 10, request.responseHeaders);
            }
        }
    }
}
