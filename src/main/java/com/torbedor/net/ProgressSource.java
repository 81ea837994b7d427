package com.torbedor.net;

import java.io.IOException;

class ProgressSource extends gg.m_2 {
    final ProgressResponseBody body;

    ProgressSource(ProgressResponseBody responseBody, gg.ai_2 source) {
        super(source);
        this.body = responseBody;

    }

    @Override
    public long a(gg.e_2 sink, long byteCount) throws IOException {
        long bytesRead = super.a(sink, byteCount);
        if (body.listener != null) {
            IntRange2 total = new IntRange2();
            total.start = (int)body.delegate.b();
            total.end = (int) bytesRead;
            body.listener.onHttpEvent(body.request, 4, total);
        }
        return bytesRead;
    }
}
