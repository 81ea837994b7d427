/*
 * Requests the zyeid for a user name with a hash-signed POST, and skips the request if the
 * previous one was under two minutes ago. ZyeidListener passes the reply to parseResponse, which
 * stores the zyeid in Account and keeps the reply code for the callback.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.CachingHttpTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * Requests the zyeid of a user account from the server,
 * at most once every two minutes.
 */
public class ZyeidFetcher {

    /**
     * Static, so the limit is shared by every instance, including the new one that
     * refreshAccountState creates on each call.
     */
    private static long lastRequestTime;
    private CachingHttpTask request;
    private static final int MIN_INTERVAL_MS = 120000;
    ZyeidCallback callback;
    int code;

    public void requestZyeid(String userName) {
        long current = System.currentTimeMillis();
        // Example: the last request at 1,000,000 ms and a call at 1,100,000 ms gives a difference
        // of 100,000 < 120,000, so the call is skipped. Because of the absolute value, a clock set
        // back by less than two minutes also skips.
        if (Math.abs(current - lastRequestTime) < MIN_INTERVAL_MS) {
            return;
        }
        // Updated before sending, so a failed request also blocks new ones for two minutes.
        lastRequestTime = current;

        request = new CachingHttpTask(new ZyeidListener(this));
        Map<String, String> params = buildParams(userName);

        if (callback != null) {
            // The callback's onFinish is called before the request is posted, not after the reply.
            callback.onFinish();
        }

        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_ZYEID), params);
    }

    private Map<String, String> buildParams(String userName) {
        Map<String, String> params = new ArrayMap<>();
        params.put(ParamKeys.USER_NAME_KEY, userName);
        AccountBase.signWithHash(params);
        return params;
    }

    /**
     * Returns true only when the code is 0 and the zyeid is non-empty; code is kept for
     * ZyeidListener to report.
     */
    final boolean parseResponse(String data) {
        try {
            JSONObject resp = new JSONObject(data);
            code = resp.getInt(ResponseKeys.CODE_KEY);
            if (code != 0) {
                return false;
            }
            JSONObject body = resp.getJSONObject(ResponseKeys.BODY_KEY);
            String zyeid = body.getString(ResponseKeys.ZYEID_KEY);
            if (!TextUtils.isEmpty(zyeid)) {
                Account.getInstance().setZyeId(zyeid);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    class ParamKeys {
        static final String USER_NAME_KEY = "user_name";
    }

    class ResponseKeys {
        static final String CODE_KEY = "code";
        static final String BODY_KEY = "body";
        static final String ZYEID_KEY = "zyeid";
    }
}
