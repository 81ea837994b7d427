/*
 * Fetches a DRM timestamp from the server and keeps per-id DRM core bytes in shared preferences as
 * Base64 text. requestTimeStamp either reports an error at once when there is no network or starts
 * an HTTP request whose events go to DrmTimeStampCallback, which parses the reply with
 * parseTimeStamp and answers through the stored DrmCallback. setCallback should be called before
 * requestTimeStamp, because the callback is read only when a result arrives. getDrmCore and
 * setDrmCore are static and share one key scheme: DRM_CORE_PREFIX followed by the id.
 */
package com.torbedor.iReader.core.drm;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.CacheHttpChannel;

import org.json.JSONObject;

public class DRMHelper {

    public static final String DRM_CORE_PREFIX = "DRM_CORE_PREFIX_";

    /**
     * Each request replaces this channel with a new one.
     */
    private CacheHttpChannel httpRequest;

    /**
     * Package-private so DrmTimeStampCallback can read it; when null, results are dropped
     * silently.
     */
    DrmCallback callback;

    public void requestTimeStamp() {
        int netType = DeviceInfor.getNetTypeImmediately(APP.getAppContext());
        // A net type of -1 counts as offline, and the error is reported synchronously with a null
        // message.
        if (netType == -1) {
            if (callback != null) {
                callback.onError(null);
            }
        } else {
            httpRequest = new CacheHttpChannel();
            httpRequest.setOnHttpEventListener(new DrmTimeStampCallback(this));
            httpRequest.getUrlString(URL.appendURLParamNoSign(URL.URL_DRM_TIMESTAMP));
        }
    }

    public void setCallback(DrmCallback callback) {
        this.callback = callback;
    }

    /**
     * Yields body.timeStamp only when code is 0, so {"code":0,"body":{"timeStamp":"123"}} gives
     * "123". A nonzero code, a missing key or bad JSON yields null.
     */
    String parseTimeStamp(String response) {
        String timeStamp = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                timeStamp = jsonObject.getJSONObject("body").getString("timeStamp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Kept from code shrinking. Copies the stored bytes into drmCore and returns true only when a
     * value exists and its decoded length equals drmCore.length; otherwise drmCore is left
     * unchanged.
     */
    @Keep
    public static boolean getDrmCore(String id, byte[] drmCore) {
        boolean result = false;
        if (!TextUtils.isEmpty(id) && drmCore != null) {
            String key = DRMHelper.DRM_CORE_PREFIX + id;
            String value = SPHelper.getInstance().getString(key, null);
            if (value != null) {
                byte[] bytes = Base64.decode(value, Base64.DEFAULT);
                if (bytes.length == drmCore.length) {
                    System.arraycopy(bytes, 0, drmCore, 0, drmCore.length);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Overwrites any earlier value for the id; getDrmCore later accepts it only into an array of
     * the same length.
     */
    @Keep
    public static void setDrmCore(String id, byte[] drmCore) {
        String key = DRMHelper.DRM_CORE_PREFIX + id;
        SPHelper.getInstance().setString(key, new String(Base64.encode(drmCore, Base64.DEFAULT)));
    }
}
