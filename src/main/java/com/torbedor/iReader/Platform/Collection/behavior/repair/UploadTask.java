/*
 * Sends one event, or a prepared raw payload, to the realtime upload endpoint on whatever thread
 * runs the task. run checks the network, builds signed parameters, and posts them as a form for
 * events or as a gzip-compressed body for raw data. It then sorts the reply into the success or
 * failure handler. Success reaches the config's listener only in raw mode. On failure the listener
 * may claim the upload first; otherwise an event is re-posted through BEvent.postUcEvent. An
 * exception in run is only logged, and no handler is called.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadTask implements Runnable {

    public static final int TYPE_EVENT = 1;
    public static final int TYPE_RAW = 2;
    /**
     * Set by the constructor that is used; it decides both the payload source and the encoding.
     */
    public int type = TYPE_EVENT;
    private EventConfig config;
    private String rawData;
    private CustomEvent event;

    /**
     * Treated the same as code 0, so a duplicate upload counts as success.
     */
    public static final int CODE_ALREADY_UPLOADED = 34102;

    public UploadTask(CustomEvent event, EventConfig config) {
        this.config = config;
        this.event = event;
        this.type = TYPE_EVENT;
    }

    public UploadTask(String rawData, EventConfig config) {
        this.config = config;
        this.rawData = rawData;
        this.type = TYPE_RAW;
    }

    @Override
    public void run() {
        try {

            // A net type of -1 counts as no network and fails at once without a request.
            if (Device.getNetType() != -1) {
                HttpPoster poster = new HttpPoster(1);
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("user_name", Account.getInstance().getUserName());
                params.put("compress_type", "gzip");

                // Event mode wraps the single JSON object in an array, giving "[{...}]"; raw mode
                // sends the string as given.
                String dataJsonStr = type != TYPE_RAW ? wrapInArray(event.toJson()) : rawData;

                params.put("data", dataJsonStr);
                // Called only after every parameter, data included, is in the map.
                AccountBase.signWithHash(params);

                if (type != TYPE_RAW) {
                    poster.setFormParams(params);
                } else {
                    poster.setGzipEnabled(true);
                    // The form is encoded first and then compressed, so the body is gzip of the
                    // "key=value&..." text.
                    byte[] body = encodeForm(params, "UTF-8");
                    byte[] compress = ZipUtil.compress(body);
                    poster.setRawBody(compress);
                }

                HttpResponse response = poster.sendRequest(URL.URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER);

                // A null response or any status other than 200 counts as failure.
                if (response != null && response.statusCode == 200) {
                    String resultStr = response.body;
                    // A body that is not JSON throws here; the outer catch logs it and neither
                    // handler runs.
                    final JSONObject resultJson = new JSONObject(resultStr);
                    // A missing code reads as -1 and takes the failure path.
                    int code = resultJson.optInt("code", -1);
                    if (code == 0) {
                        LOG.D("UserCenter", "post realTime event success ");
                        onUploadSuccess();
                    } else {
                        LOG.E("UserCenter", "post realTime event fail because of return code is not zero");
                        if (code == CODE_ALREADY_UPLOADED) {
                            onUploadSuccess();
                        } else {
                            onUploadFailure();
                        }
                    }
                } else {
                    onUploadFailure();
                    LOG.E("UserCenter", "post realTime event fail because of http response code  is not 200");
                }
            } else {
                onUploadFailure();
                LOG.E("UserCenter", "post realTime event fail because of no network");
            }
        } catch (Exception ex) {
            LOG.E("UserCenter", "Exception " + ex.toString());
        }
    }

    /**
     * URL-encodes each key and value and joins the pairs with "&"; {"a":"x y","b":"1"} gives
     * "a=x+y&b=1", with pairs in the map's iteration order.
     */
    private byte[] encodeForm(Map params, String paramsEncoding) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            encodedParams.append(URLEncoder.encode((String) entry.getKey(), paramsEncoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode((String) entry.getValue(), paramsEncoding));
        }
        return encodedParams.toString().getBytes(paramsEncoding);
    }

    private String wrapInArray(JSONObject object) {
        // A null object yields "[]".
        JSONArray jsonArray = new JSONArray();
        if (object != null) {
            jsonArray.put(object);
        }
        return jsonArray.toString();
    }

    protected void onUploadSuccess() {

        // In event mode, success notifies nobody.
        if (config != null && config.getUploadListener() != null && type == TYPE_RAW) {
            config.getUploadListener().onUploadSuccess();
        }

    }

    protected void onUploadFailure() {
        if (config != null && config.getUploadListener() != null) {
            // the listener may take over the failed upload
            if (config.getUploadListener().onUploadFailed()) return;
        }
        // Reached only when the listener is absent or returns false; raw data is not re-queued
        // here.
        if (type == TYPE_EVENT) {
            BEvent.postUcEvent(event);
        }
    }
}
