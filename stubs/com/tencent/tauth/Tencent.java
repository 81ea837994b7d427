// Stand-in for the QQ SDK (com.tencent.tauth.Tencent). There is no QQ client here: login and share
// are not rebuilt and every request is answered with an error ("QQ is not installed").
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private final QQToken token = new QQToken();
    private String openId;
    private long expiresIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
        try {
            this.expiresIn = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            this.expiresIn = 0;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public boolean isSessionValid() {
        return token.getAccessToken() != null && openId != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return notInstalled(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private static int notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
        }
        return ERROR_NOT_INSTALLED;
    }
}
