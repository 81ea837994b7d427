package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorParse;
import com.torbedor.iReader.cache.base.NetworkResponse;
import com.torbedor.iReader.cache.base.Request;
import com.torbedor.iReader.cache.base.Response;

import org.json.JSONObject;

/**
 * A request whose result is the body parsed as a JSON object. With a body object it is a POST of
 * that object's text, else a GET.
 */
class JsonObjectRequest extends Request<JSONObject> {
    private final JSONObject body;
    private final Response.Listener<JSONObject> listener;

    JsonObjectRequest(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(body == null ? METHOD_GET : METHOD_POST, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.toString().getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new JSONObject(new String(response.data, "UTF-8")), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ErrorParse(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
