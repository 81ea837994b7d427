// Stand-in for the QQ SDK: the token the QQ client handed over.
package com.tencent.tauth;

public class QQToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
