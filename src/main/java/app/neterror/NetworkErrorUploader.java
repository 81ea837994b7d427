/*
 * Collects HTTP failures, adds network diagnostics and posts them to a log endpoint.
 * uploadHttpError queues a JSON string as an ErrorReportTask on a background HandlerThread, where
 * it is deduplicated, given local network and ping data and passed to reportException.
 * recordHttpError builds a record from a URL and a throwable or status code and reports it at once
 * on the caller's thread. Both paths end in upload, which wraps the record in an event envelope,
 * adds public parameters and a signature, and sends a form POST.
 */
package app.neterror;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.ClientDataUtil;
import com.torbedor.iReader.Platform.Collection.behavior.repair.HttpPoster;
import com.torbedor.iReader.Platform.Collection.behavior.repair.HttpResponse;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.NetworkCheck;

import reportcommon.ApiUrls;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkErrorUploader {

    /**
     * Maps the host+api+"_"+type key built in ErrorReportTask to the epoch millis of that key's
     * last report.
     */
    ArrayMap<String, Long> lastReportTimes = new ArrayMap<>();
    private HandlerThread thread;
    private Handler handler;

    private static final long DEDUP_INTERVAL_MS = 60*2*1000L;

    private NetworkErrorUploader() {

        // Background-priority thread whose looper runs posted ErrorReportTasks one at a time; it
        // is started before getLooper is read, since getLooper returns a looper only for a started
        // thread.
        thread = new HandlerThread("NetworkErrorUploader", Process.THREAD_PRIORITY_BACKGROUND);
        CrashHandler.getInstance().wrapIgnoreThread(thread);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static NetworkErrorUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void uploadHttpError(String errorLog) {
        if (StringUtil.isEmpty(errorLog)) {
            return;
        }

        // The preference defaults to true, so reporting stays on unless false has been stored.
        if (!SPHelper.getInstance().getBoolean("httpErrorSwitch", true)) {
            return;
        }
        // Only the string is posted here; parsing, ping and network work happen on the handler
        // thread.
        handler.post(new ErrorReportTask(this,errorLog));
    }

    public void recordHttpError(String url, Throwable throwable, int code) {

        if (StringUtil.isBlank(url)) {
            return;
        }

        try {

            JSONObject errorObject = new JSONObject();

            // A throwable wins over code: it yields type 999 with a stack trace, a nonzero code
            // yields type 4 with that code, and with neither the record holds only host and api.
            if (throwable != null) {
                errorObject.put("type", 999);
                errorObject.put("more", "Monitor log net error");
                putStackTrace(throwable, errorObject);
            } else if (code != 0) {

                // -------------------
                //  服务器返回错误时
                // -------------------
                errorObject.put("type", 4);
                errorObject.put("code", code);
            }

            // An unparsable url throws here and the catch below prints it, so nothing is reported;
            // for a URL with host h and path /p/q, host is h and api is /p/q.
            URL urlInfo = new URL(url);
            String host = urlInfo.getHost();
            String api = urlInfo.getPath();
            errorObject.put("host", host);
            errorObject.put("api", api);

            // Unlike uploadHttpError, this reports on the calling thread with no dedup window,
            // local network data or ping.
            reportException(errorObject);

        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    final void reportException(JSONObject params) {
        upload(params, "ireader.client.exception");
    }

    public void upload(JSONObject data, String topic) {

        // 无网络时，不上传监测日志
        if( Device.getNetType() == -1)
            return;

        try {
            // data 参数
            String eventJson = buildEventJson(data);

            HttpPoster httpPoster = new HttpPoster(1);
            //public_params 参数
            ArrayMap<String, String> requestParams = new ArrayMap<>();
            String publicParamJson = buildPublicParams();
            requestParams.put("data", eventJson);
            requestParams.put("public_params", publicParamJson);
            requestParams.put("topic", topic);
            requestParams.put("sign_type", "MD5");

            // The sign is computed from the map as filled so far, so it is added last and the
            // other entries must not change after it.
            requestParams.put("sign", ClientDataUtil.signParams(requestParams, "topic"));
            httpPoster.setFormParams(requestParams);

            // 执行上传
            HttpResponse responses = httpPoster.sendRequest(ApiUrls.getBaseUrl() + "log_agent/rlog");

            // Success needs both HTTP 200 and a JSON body whose code is 0; a missing code reads as
            // -1. Failures are only logged and never retried.
            if (responses == null || responses.statusCode != 200) {
                LOG.e("upload fail because of HTTP code is not 200");
                return;
            }

            JSONObject json = new JSONObject(responses.body);
            int code = json.optInt("code", -1);
            if (code == 0) {
                LOG.d("upload success");
            } else {
                LOG.e("upload fail because of return code is not zero");
            }
        } catch (IOException e) {
            LOG.e("upload fail because of IOException");
        } catch (JSONException e) {
            LOG.e("upload fail because of JSONException");
        } catch (NullPointerException e) {
            LOG.e("upload fail because of NullPointerException");
        }
    }

    private String buildPublicParams() {

        // If building the JSON fails, this empty string is sent as public_params.
        String result = "";
        try {

            JSONObject json = new JSONObject();
            json.put("user_id", Account.getInstance().getUserName());
            json.put("device_id", ClientDataUtil.getEncodedDeviceId(BEvent.getAppContext()));
            json.put("app_version", Device.APP_UPDATE_VERSION);
            // Concatenating with "" sends the network value as a string, as ts does below.
            json.put("network", DeviceInfor.getNetAndApnType(BEvent.getAppContext()) + "");
            json.put("channel_id", Device.CHANNEL_ID);
            json.put("app_platform", "501603");
            json.put("ts", System.currentTimeMillis() + "");
            result = json.toString();
        } catch (JSONException e) {
            LOG.e("buildPublicParams fail::", e);
        }

        return result;
    }

    /**
     * Produces {event_id, params:{data:<record>, time, p3, usr, net, p16, p26}}, nesting the error
     * record under params.data beside the device and user fields.
     */
    private String buildEventJson(JSONObject params) throws JSONException {

        JSONObject paramJson = new JSONObject();
        paramJson.put("data", params);
        paramJson.put("time", System.currentTimeMillis());
        paramJson.put("p3", Device.getP3());
        paramJson.put("usr", Account.getInstance().getUserName());
        paramJson.put("net", Device.getNetType());
        paramJson.put("p16", Build.MODEL);
        paramJson.put("p26", Build.VERSION.SDK_INT);

        String eventId = "android.ireader.http.error";
        JSONObject json = new JSONObject();
        json.put("event_id", eventId);
        json.put("params", paramJson);

        return json.toString();
    }

    private void putStackTrace(Throwable throwable, JSONObject errorObject) {

        PrintWriter printWriter = null;
        try {

            if (throwable != null) {

                StringWriter sw = new StringWriter();
                printWriter = new PrintWriter(sw);
                throwable.printStackTrace(printWriter);
                throwable.printStackTrace();

                Throwable cause = throwable.getCause();
                // Walks the cause chain, appending each cause's trace to the same writer; every
                // trace is also printed to standard error.
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause.printStackTrace();
                    cause = cause.getCause();
                }

                printWriter.close();
                String errorStackTrace = sw.toString();
                // error_detail 参数最大长度 2000
                if (errorStackTrace.length() >= 2000) {
                    // E.g. a 2500-char trace keeps chars 0 to 1999, and one of exactly 2000 chars
                    // is unchanged.
                    errorStackTrace = errorStackTrace.substring(0, 2000);
                }

                errorObject.put("error_detail", errorStackTrace);
                // The Class object is stored as-is and serialises through its toString, e.g.
                // "class java.io.IOException".
                errorObject.put("error_name", throwable.getClass());
            }

        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {

            FILE.close(printWriter);
        }
    }

    /**
     * Hold the values from the latest recordLocalNet call; localGateway is updated only on the
     * getNetType 3 branch, so otherwise it keeps an earlier value.
     */
    private String localIp;
    private String dns1;
    private String dns2;
    private String dnsInfo;
    private String localGateway;

    public void recordLocalNet(JSONObject errorObject) {

        try {
            // When getNetType returns 3 the Wi-Fi IP and gateway are recorded; for any other type
            // only getLocalIp is used.
            if (Device.getNetType() == 3) {
                // 记录本机 IP 及网关地址
                localIp = NetworkCheck.getWifiIp(APP.getAppContext());
                localGateway = NetworkCheck.getGateway(APP.getAppContext());
                errorObject.put("localIP", localIp);
                errorObject.put("localGateway", localGateway);
            } else {
                // 只记录本机 IP
                localIp = NetworkCheck.getLocalIp();
                errorObject.put("localIP", localIp);
            }

            // 记录DNS服务器，dns1，dns2
            dns1 = NetworkCheck.getDns("dns1");
            dns2 = NetworkCheck.getDns("dns2");
            // E.g. dns1 d1 and dns2 d2 give "dns1:d1 ,dns2:d2"; a null lookup appears as "null".
            dnsInfo = "dns1:" + dns1 + " ,dns2:" + dns2;
            errorObject.put("localDNS", dnsInfo);
        } catch (JSONException e) {
            LOG.e("recordLocalNetEnvironmentInfo fail because of JSONException");
        }
    }

    final void recordPing(JSONObject errorObject) {
        // 对接口地址执行ping操作
        try {
            StringBuilder apiPing = new StringBuilder(500);
            PingHelper pingHelper = new PingHelper(4);
            String _host = errorObject.optString("host", null);
            // With no host the ping field is still set, to an empty string.
            if (!StringUtil.isEmpty(_host)) {
                apiPing.append("ping HostIP " + _host + "...  ");
                apiPing.append(pingHelper.ping(_host));
            }

            errorObject.put("ping", apiPing.toString());
        } catch (JSONException e) {
            LOG.e("getPingResult fail because of JSONException");
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialisation creates
     * INSTANCE and starts its thread once, even under concurrent calls.
     */
    private static class InstanceHolder {

        public static final NetworkErrorUploader INSTANCE = new NetworkErrorUploader();
    }
}
