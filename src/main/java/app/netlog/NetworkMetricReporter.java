/*
 * Collects per-request network metrics for whitelisted hosts into one JSON payload and uploads it
 * gzip-compressed in batches. recordMetric parses each metric, lazily builds the payload with
 * device and account fields, appends a tab-separated line under the host in the http or https
 * group, and calls flush when enough lines or time have built up. All state is static and both
 * methods synchronize on the class, so the payload, its two groups, the counter and the timestamp
 * change together.
 */
package app.netlog;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.NetworkCheck;
import com.torbedor.net.CacheHttpChannel;
import reportcommon.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class NetworkMetricReporter {
    public static final String NETWORK_METRIC_URL = "http://172.16.3.93:21113/log_agent/network_metric";
    public static final int FLUSH_COUNT = 30;
    public static final int MIN_FLUSH_COUNT = 5;
    public static final int FLUSH_INTERVAL_MS = 600000;
    public static JSONObject payload;
    /**
     * httpLogs and httpsLogs are the same objects nested under the payload's logs key, so writes
     * to them change the payload; all three are null between flushes.
     */
    public static JSONObject httpLogs;
    public static JSONObject httpsLogs;
    private static final String signSecret = "SIGN_SECRET_PLACEHOLDER";
    /**
     * Reset when a payload is created and after each flush; the interval check measures from here.
     */
    private static long lastFlushTime;
    /**
     * Lines added to the current payload since it was created.
     */
    private static int pendingCount;
    /**
     * Off by default; recordMetric does nothing until this is set.
     */
    public static boolean enabled = false;
    /**
     * Only metrics whose host exactly equals an entry are kept; an empty list turns recording off
     * as well.
     */
    public static List<String> hostWhitelist = new ArrayList<String>();

    public NetworkMetricReporter() {
    }

    /**
     * Expects JSON text with scheme, host and data fields; bad JSON or any other error is
     * swallowed by the Throwable catch, so callers never see a failure.
     */
    public static synchronized void recordMetric(String data) {
        try {
            if (enabled) {
                if (hostWhitelist != null && hostWhitelist.size() > 0) {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject metric = new JSONObject(data);
                        String scheme = metric.optString("scheme");
                        String host = metric.optString("host");
                        if (!TextUtils.isEmpty(host) && hostWhitelist.contains(host)) {
                            // The first accepted metric since the last flush builds the payload
                            // and restarts the interval clock.
                            if (payload == null) {
                                lastFlushTime = System.currentTimeMillis();
                                payload = new JSONObject();
                                payload.put("p2", Device.P2);
                                payload.put("p3", Device.APP_UPDATE_VERSION);
                                payload.put("usr", Account.getInstance().getUserName());
                                payload.put("p16", DeviceInfor.urlEncode(DeviceInfor.mModelNumber));
                                JSONObject logs = new JSONObject();
                                payload.put("logs", logs);
                                httpLogs = new JSONObject();
                                httpsLogs = new JSONObject();
                                logs.put("http", httpLogs);
                                logs.put("https", httpsLogs);
                                pendingCount = 0;
                            }

                            // A metric with no scheme still creates the payload but adds no line
                            // and does not raise the count.
                            if (!TextUtils.isEmpty(scheme)) {
                                StringBuffer buffer = new StringBuffer();
                                // Each line reads: time in milliseconds, a tab, the network type,
                                // a tab, then the metric's data.
                                buffer.append(System.currentTimeMillis()).append("\t");
                                buffer.append(NetworkCheck.getNetType(APP.getAppContext())).append("\t");
                                buffer.append(metric.optString("data"));
                                // Any scheme other than https, compared without case, goes to the
                                // http group.
                                JSONObject group = scheme.equalsIgnoreCase("https") ? httpsLogs : httpLogs;
                                if (group != null) {
                                    String old = group.optString(host);
                                    // Lines for one host build up in a single string: the first
                                    // call stores its line, and each later call joins the old
                                    // text, a newline and the new line.
                                    if (TextUtils.isEmpty(old)) {
                                        group.put(host, buffer.toString());
                                    } else {
                                        group.remove(host);
                                        group.put(host, old + "\n" + buffer.toString());
                                    }
                                    pendingCount++;
                                }
                            }

                            // && binds tighter than ||, so this flushes at 30 lines, or after more
                            // than 10 minutes with at least 6 lines. Example: 5 lines after 11
                            // minutes keeps waiting, 6 lines flushes. The check runs only when a
                            // metric is recorded, so no upload happens while no metrics arrive.
                            if (System.currentTimeMillis() - lastFlushTime > FLUSH_INTERVAL_MS && pendingCount > MIN_FLUSH_COUNT || pendingCount >= FLUSH_COUNT) {
                                flush();
                            }

                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            ;
        }

    }

    /**
     * Posts once with no retries and an event listener that ignores every event, then clears all
     * state as soon as post returns, so the next metric starts a fresh payload.
     */
    private static synchronized void flush() {
        if (payload != null) {
            CacheHttpChannel channel = new CacheHttpChannel();
            channel.setMaxRetries(0);
            channel.setEventListener(new EmptyHttpListener());
            byte[] body = compress(payload.toString());
            // The sign parameter is the MD5 of the uncompressed JSON text followed by a fixed
            // string, taken from the same text that is compressed into the body.
            channel.post(ApiUrls.getBaseUrl() + "log_agent/network_metric" + "?sign=" + MD5.getMD5(payload.toString() + "SIGN_SECRET_PLACEHOLDER"), body);
            lastFlushTime = System.currentTimeMillis();
            payload = null;
            httpLogs = null;
            httpsLogs = null;
            pendingCount = 0;
        }

    }

    /**
     * Returns null for empty input or an I/O error; the text is encoded with the platform default
     * charset.
     */
    public static byte[] compress(String str) {
        byte[] result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(str.getBytes());
                // close must come before toByteArray so the gzip trailer is written into out.
                gzip.close();
                result = out.toByteArray();
                out.flush();
                out.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
