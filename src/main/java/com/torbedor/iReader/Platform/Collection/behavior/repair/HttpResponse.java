/*
 * Holds one HTTP reply: the status code, the raw bytes, and those bytes decoded as UTF-8 into
 * body, which is set to an empty string if decoding fails.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import java.io.UnsupportedEncodingException;

public class HttpResponse {
    public int statusCode;
    public byte[] data;
    public String body;

    public HttpResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
        try {
            this.body = new String(this.data, HttpPoster.CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            this.body = "";
        }
    }

}
