package com.torbedor.iReader.wifi.http;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Header lines of a request or of one part of a multipart body; names are matched ignoring case.
 */
public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    /** Takes one "Name: value" line; a line without a colon is ignored. */
    public void addLine(String line) {
        int colon = line.indexOf(':');
        if (colon > 0) {
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
        }
    }

    public String getHeader(String name) {
        return headers.get(name.toLowerCase(Locale.US));
    }
}
