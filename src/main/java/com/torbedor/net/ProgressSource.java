/*
 * Forwards each read to the wrapped source, then sends the listener event type 4 with the body
 * length and the bytes read so far.
 */
package com.torbedor.net;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

class ProgressSource extends ForwardingSource {
    final ProgressResponseBody body;
    /** The bytes of this body read so far. */
    long received;

    ProgressSource(ProgressResponseBody responseBody, Source source) {
        super(source);
        this.body = responseBody;

    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        if (body.listener != null) {
            IntRange2 total = new IntRange2();
            total.start = (int)body.delegate.contentLength();
            // End of stream returns -1, which adds nothing here; an unknown body length reaches
            // the listener as -1.
            received += Math.max(bytesRead, 0);
            total.end = (int) received;
            body.listener.onHttpEvent(body.request, 4, total);
        }
        return bytesRead;
    }
}
