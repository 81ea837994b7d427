/*
 * Records per-call network timings into the HttpRequestInfo carried as each request's tag and logs
 * them through HttpClientHelper.logLine. OkHttp calls these hooks in phase order. A start hook
 * stores System.nanoTime() in a field, and the matching end hook replaces it with the elapsed
 * milliseconds, so each field holds a timestamp during the call and a duration afterwards.
 * readTime becomes the DNS time, endTime the connect time, connectTime the TLS time, sendTime the
 * wait from connection to response headers, totalTime the span from request headers to the end of
 * the response body, and startTime the whole call. Each hook that reads the tag catches all
 * exceptions, so a request without an HttpRequestInfo tag is simply not timed.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.intercept.TransferListener;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

final class TimingEventListener extends EventListener {

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();
            info.startTime = System.nanoTime();

            // The number prefixed to log lines in this hook and the others is the request's
            // contentLength.
            HttpClientHelper.logLine(info.contentLength, false, "--> START HTTP " + call.request().url().toString());
        } catch (Throwable e) {
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();
            info.readTime = System.nanoTime();
        } catch (Throwable e) {
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();

            if (inetAddressList != null && inetAddressList.size() > 0) {
                // Keeps the first resolved address as text; reportNetStatus falls back to it when
                // netType is empty.
                info.host = inetAddressList.get(0).getHostAddress();
            }

            // Elapsed time in ms: dnsStart at 1,000,000,000 ns and dnsEnd at 1,035,000,000 ns give
            // 35,000,000 ns, logged as 35ms.
            info.readTime = System.nanoTime() - info.readTime;
            info.readTime = TimeUnit.NANOSECONDS.toMillis(info.readTime);
            HttpClientHelper.logLine(info.contentLength, false, "DnsTime: " + info.readTime + "ms");
        } catch (Throwable e) {

        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();

            // Acts only while needRetry is set. connectStart clears it, so once a new connection
            // has been opened in this call, the netType and sendTime set by connectStart and
            // connectEnd are kept.
            if (info.needRetry) {
                info.sendTime = System.nanoTime();
                info.netType = connection.route().socketAddress().getAddress().getHostAddress();
                HttpClientHelper.logLine(info.contentLength, false, "ConnectionAcquired-IP: " + connection.route().socketAddress().getAddress().getHostAddress());
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();

            info.needRetry = false;
            // endTime holds the connect start timestamp until connectEnd turns it into ms. netType
            // takes the IP being connected to, so a later attempt to another address overwrites
            // it.
            info.endTime = System.nanoTime();
            info.netType = inetSocketAddress.getAddress().getHostAddress();
            HttpClientHelper.logLine(info.contentLength, false, "ConnectStart-IP: " + inetSocketAddress.getAddress().getHostAddress());
        } catch (Throwable e) {
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();
            info.connectTime = System.nanoTime();
        } catch (Throwable e) {
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();
            // TLS duration in ms, measured inside the connect period that connectEnd closes.
            info.connectTime = System.nanoTime() - info.connectTime;
            info.connectTime = TimeUnit.NANOSECONDS.toMillis(info.connectTime);
            HttpClientHelper.logLine(info.contentLength, false, "TlsTime: " + info.connectTime + "ms");
        } catch (Throwable e) {

        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);

        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();
            info.endTime = System.nanoTime() - info.endTime;
            info.endTime = TimeUnit.NANOSECONDS.toMillis(info.endTime);
            // The request wait starts once the connection is up and ends in responseHeadersEnd.
            info.sendTime = System.nanoTime();
            HttpClientHelper.logLine(info.contentLength, false, "ConnectTime: " + info.endTime + "ms");
        } catch (Throwable e) {
        }

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);

        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();
            // totalTime starts here, so it excludes DNS, connect and TLS and runs until
            // responseBodyEnd.
            info.totalTime = System.nanoTime();
            TransferListener listener = info.responseHandler;
            if (listener != null) {
                // The transfer listener sees the request before its details are logged.
                listener.onRequest(request);
            }
            HttpClientHelper.logRequestDetails(request);
        } catch (Throwable e) {
        }

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();

            // Protocol text, with " + https" appended for HTTPS URLs, giving for example "h2 +
            // https" or "http/1.1".
            info.requestText = response.protocol().toString();
            if (!TextUtils.isEmpty(response.request().url().toString())) {
                if (response.request().url().toString().startsWith("https")) {
                    info.requestText += " + https";
                }
            }
            HttpClientHelper.logLine(info.contentLength, false, "Protocol: " + info.requestText);
            info.sendTime = System.nanoTime() - info.sendTime;
            info.sendTime = TimeUnit.NANOSECONDS.toMillis(info.sendTime);
            HttpClientHelper.logLine(info.contentLength, false, "RequestTime: " + info.sendTime + "ms");
            // Response details are logged before the transfer listener's onResponse runs.
            HttpClientHelper.logResponseDetails(response);

            TransferListener listener = info.responseHandler;
            if (listener != null) {
                listener.onResponse(response);
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();
            // Measured from requestHeadersEnd, so this holds a duration only if that hook ran
            // earlier in the same call.
            info.totalTime = System.nanoTime() - info.totalTime;
            info.totalTime = TimeUnit.NANOSECONDS.toMillis(info.totalTime);
        } catch (Throwable e) {
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);

        try {
            HttpRequestInfo info = (HttpRequestInfo) call.request().tag();
            // startTime becomes the whole call duration in ms, from callStart to callEnd.
            info.startTime = System.nanoTime() - info.startTime;
            info.startTime = TimeUnit.NANOSECONDS.toMillis(info.startTime);
        } catch (Throwable e) {

        }
    }
}
