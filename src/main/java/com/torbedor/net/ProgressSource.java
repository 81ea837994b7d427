package com.torbedor.net;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

class ProgressSource extends ForwardingSource {
    final ProgressResponseBody body;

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
            total.end = (int) bytesRead;
            body.listener.onHttpEvent(body.request, 4, total);
        }
        return bytesRead;
    }
}
