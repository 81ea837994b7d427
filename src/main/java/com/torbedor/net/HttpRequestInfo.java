/*
 * Public mutable record of one request: URL parts, timings, status, texts, retry settings and a
 * transfer listener. netType starts as UNKNOWN, and retries start on with a limit of 3.
 */
package com.torbedor.net;

import app.net.intercept.TransferListener;

public final class HttpRequestInfo {
    public long sequenceId;
    public String netType = UNKNOWN_VALUE;
    public String host;
    public String path;
    public String urlText;
    public String extraInfo;
    public String extraData;
    public int stateFlags;
    public long startTime;
    public long sendTime;
    public long readTime;
    public long connectTime;
    public long endTime;
    public String errorText;
    public long totalTime;
    public long contentLength;
    public boolean needRetry = true;
    public int retryLimit = 3;
    public Object tag;
    public String requestText;
    public TransferListener responseHandler;
    public int statusCode;
    public String responseText;

    public static final String UNKNOWN_VALUE = "UNKNOWN";
    public static final int FLAG_BIT_0 = 1;
    public static final int FLAG_BIT_1 = 1 << 1;
    public static final int FLAG_BIT_3 = 1 << 3;
    public static final int FLAG_BIT_4 = 1 << 4;

    public void reset() {
        needRetry = true;
        // Keeps only bit 0 of stateFlags, so 27 (bits 0, 1, 3, 4) becomes 1 and 26 becomes 0.
        // needRetry goes back on, but retryLimit is untouched.
        stateFlags &= FLAG_BIT_0;
    }
}
