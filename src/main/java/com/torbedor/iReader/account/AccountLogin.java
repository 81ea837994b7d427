package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.CachingHttpTask;
import com.torbedor.net.NetCallback;

import java.util.Map;

/**
 * Logs in (or binds, verifies, resets) with an account and a password or a phone and its code; the
 * common login response is parsed by AccountBase and stored in Account.
 */
public class AccountLogin extends AccountBase {
    private CachingHttpTask request;
    ResultListener listener;
    private String response;
    private boolean cancelled;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /** The last response text, or null when the request failed. */
    public String getResponse() {
        return response;
    }

    public void login(LoginType type, String userName, String password, String phone) {
        cancelled = false;
        action = type;
        pendingUserName = userName;
        response = null;
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("type", String.valueOf(type.ordinal()));
        params.put("user_name", userName == null ? "" : userName);
        params.put("password", password == null ? "" : password);
        params.put("phone", phone == null ? "" : phone);
        signWithHash(params);
        request = new CachingHttpTask(new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                onHttpEvent(event, data);
            }
        });
        if (listener != null) {
            listener.onStart();
        }
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_LOGIN), params);
    }

    /** Event 5 carries the response text, 0 a failed request. */
    final void onHttpEvent(int event, Object data) {
        if (cancelled || listener == null) {
            return;
        }
        if (event == 5) {
            response = (String) data;
            boolean ok = parseLoginResponse(response);
            listener.onResult(ok, errorCode, errorMsg);
        } else if (event == 0) {
            listener.onResult(false, ERROR_FAILED, null);
        }
    }

    public String getPcodeSid() {
        return pcodeSid;
    }

    /** Drops the answer of the request under way. */
    public void cancel() {
        cancelled = true;
    }
}
