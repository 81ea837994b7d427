/*
 * Gives callers a small facade over one HttpSession: body reading and multipart parsing are
 * delegated to an HttpResponseReader created once in the constructor.
 */
package com.torbedor.iReader.wifi.http;

import wifi.server.HttpSession;

import java.util.HashMap;
import java.util.List;

public class HttpResponseWrapper {
    private HttpResponseReader reader;

    public HttpResponseWrapper(HttpSession session) {
        this.reader = new HttpResponseReader(session);
    }

    public HashMap<String, String> getHeaders() {
        return null;
    }

    public String getBody() throws Exception {
        return this.reader.readBodyAsString();
    }

    public List<UploadPart> parseParts(UploadListener listener) throws Exception {
        return this.reader.parseMultipart(listener);
    }
}
