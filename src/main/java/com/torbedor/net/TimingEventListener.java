package com.torbedor.net;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.intercept.TransferListener;

/**
 * Stores timings on the request's HttpRequestInfo tag. Each field first holds a nanoTime start and
 * is then overwritten in place by the elapsed milliseconds. Every hook swallows errors so that a
 * missing or wrong tag cannot break the call.
 */
final class TimingEventListener extends fv.aa_2 {

    @Override
    public void a(fv.j_2 call) {
        super.a(call);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();
            info.startTime = System.nanoTime();

            HttpClientHelper.logLine(info.contentLength, false, "--> START HTTP " + call.a().a().toString());
        } catch (Throwable e) {
        }
    }

    @Override
    public void a(fv.j_2 call, String domainName) {
        super.a(call, domainName);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();
            // Start stamp for DNS. The next hook turns readTime into the DNS time in ms.
            info.readTime = System.nanoTime();
        } catch (Throwable e) {
        }
    }

    @Override
    public void a(fv.j_2 call, String domainName, List<InetAddress> inetAddressList) {
        super.a(call, domainName, inetAddressList);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();

            if (inetAddressList != null && inetAddressList.size() > 0) {
                // The first resolved address is kept as host. reportNetStatus uses it when netType
                // is empty.
                info.host = inetAddressList.get(0).getHostAddress();
            }

            info.readTime = System.nanoTime() - info.readTime;
            info.readTime = TimeUnit.NANOSECONDS.toMillis(info.readTime);
            HttpClientHelper.logLine(info.contentLength, false, "DnsTime: " + info.readTime + "ms");
        } catch (Throwable e) {

        }
    }

    @Override
    public void a(fv.j_2 call, fv.p_2 connection) {
        super.a(call, connection);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();

            // needRetry is cleared by the connect-start hook, so this branch runs only when that
            // hook did not run for this call. In that case sendTime starts here instead of after
            // connecting.
            if (info.needRetry) {
                info.sendTime = System.nanoTime();
                info.netType = connection.a().c().getAddress().getHostAddress();
                HttpClientHelper.logLine(info.contentLength, false, "ConnectionAcquired-IP: " + connection.a().c().getAddress().getHostAddress());
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void a(fv.j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.a(call, inetSocketAddress, proxy);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();

            info.needRetry = false;
            // endTime is a start stamp until the matching hook turns it into the connect time in
            // ms.
            info.endTime = System.nanoTime();
            info.netType = inetSocketAddress.getAddress().getHostAddress();
            HttpClientHelper.logLine(info.contentLength, false, "ConnectStart-IP: " + inetSocketAddress.getAddress().getHostAddress());
        } catch (Throwable e) {
        }
    }

    @Override
    public void b(fv.j_2 call) {
        super.b(call);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();
            // connectTime is a TLS start stamp until the handshake hook turns it into ms.
            info.connectTime = System.nanoTime();
        } catch (Throwable e) {
        }
    }

    @Override
    public void a(fv.j_2 call, fv.ae_2 handshake) {
        super.a(call, handshake);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();
            info.connectTime = System.nanoTime() - info.connectTime;
            info.connectTime = TimeUnit.NANOSECONDS.toMillis(info.connectTime);
            HttpClientHelper.logLine(info.contentLength, false, "TlsTime: " + info.connectTime + "ms");
        } catch (Throwable e) {

        }
    }

    @Override
    public void a(fv.j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, fv.an_2 protocol) {
        super.a(call, inetSocketAddress, proxy, protocol);

        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();
            // Connect duration, for example a 30,000,000 ns gap gives 30 ms. sendTime is restarted
            // here, so request time is measured from the end of the connect.
            info.endTime = System.nanoTime() - info.endTime;
            info.endTime = TimeUnit.NANOSECONDS.toMillis(info.endTime);
            info.sendTime = System.nanoTime();
            HttpClientHelper.logLine(info.contentLength, false, "ConnectTime: " + info.endTime + "ms");
        } catch (Throwable e) {
        }

    }

    @Override
    public void a(fv.j_2 call, fv.ap_2 request) {
        super.a(call, request);

        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();
            // totalTime starts here and becomes ms in the byte-count hook. If that hook never runs
            // it stays a raw stamp, and clampMillis will report it as 0.
            info.totalTime = System.nanoTime();
            TransferListener listener = info.responseHandler;
            if (listener != null) {
                listener.onRequest(request);
            }
            HttpClientHelper.logRequestDetails(request);
        } catch (Throwable e) {
        }

    }

    @Override
    public void a(fv.j_2 call, fv.au_2 response) {
        super.a(call, response);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();

            // requestText ends with " + https" only when the request URL starts with "https".
            info.requestText = response.b().toString();
            if (!TextUtils.isEmpty(response.a().a().toString())) {
                if (response.a().a().toString().startsWith("https")) {
                    info.requestText += " + https";
                }
            }
            HttpClientHelper.logLine(info.contentLength, false, "Protocol: " + info.requestText);
            // Elapsed time from the sendTime start stamp to this response, in ms.
            info.sendTime = System.nanoTime() - info.sendTime;
            info.sendTime = TimeUnit.NANOSECONDS.toMillis(info.sendTime);
            HttpClientHelper.logLine(info.contentLength, false, "RequestTime: " + info.sendTime + "ms");
            HttpClientHelper.logResponseDetails(response);

            TransferListener listener = info.responseHandler;
            if (listener != null) {
                listener.onResponse(response);
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void c(fv.j_2 call) {
        super.c(call);
    }

    @Override
    public void a(fv.j_2 call, long byteCount) {
        super.a(call, byteCount);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();
            info.totalTime = System.nanoTime() - info.totalTime;
            info.totalTime = TimeUnit.NANOSECONDS.toMillis(info.totalTime);
        } catch (Throwable e) {
        }
    }

    @Override
    public void d(fv.j_2 call) {
        super.d(call);

        try {
            HttpRequestInfo info = (HttpRequestInfo) call.a().e();
            // startTime, stamped at call start, becomes the whole call time in ms here.
            info.startTime = System.nanoTime() - info.startTime;
            info.startTime = TimeUnit.NANOSECONDS.toMillis(info.startTime);
        } catch (Throwable e) {

        }
    }
}
