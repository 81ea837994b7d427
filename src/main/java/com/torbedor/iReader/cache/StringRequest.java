package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.NetworkResponse;
import com.torbedor.iReader.cache.base.Request;
import com.torbedor.iReader.cache.base.Response;

import java.io.UnsupportedEncodingException;

/**
 * A GET request whose result is the body as UTF-8 text.
 */
class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(METHOD_GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new com.torbedor.iReader.cache.base.ErrorParse(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
