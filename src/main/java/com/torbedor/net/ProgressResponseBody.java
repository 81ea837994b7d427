package com.torbedor.net;

public class ProgressResponseBody extends fv.av_2 {
    final fv.av_2 delegate;
    final HttpEventListener listener;
    HttpTask request;
    private gg.i_2 bufferedSource;

    public ProgressResponseBody(fv.av_2 responseBody, HttpEventListener listener, HttpTask request) {
        this.delegate = responseBody;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public fv.aj_2 a() {
        return delegate.a();
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public gg.i_2 c() {
        if (bufferedSource == null) {
            bufferedSource = gg.t_2.a(wrapSource(delegate.c()));
        }
        return bufferedSource;
    }

    private gg.ai_2 wrapSource(gg.ai_2 innerSource) {
        return new ProgressSource(this, innerSource);
    }

}
