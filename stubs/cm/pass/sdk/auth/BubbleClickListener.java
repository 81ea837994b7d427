// Stand-in for the China Mobile passport SDK's WAP-login answer: hands the first answer on.
package cm.pass.sdk.auth;

import callback.TokenCallback;

class BubbleClickListener implements TokenCallback {
    final AuthnHelper helper;
    final TokenCallback callback;

    BubbleClickListener(AuthnHelper helper, String appid, String appkey, int networkType, TokenCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onTokenResult(boolean success, String status, String requestId, String uniqueId, String accessToken,
                              String expiresIn, String account, String sessionCode, String refreshToken) {
        if (!helper.tokenReceived) {
            helper.tokenReceived = true;
            callback.onTokenResult(success, status, requestId, uniqueId, accessToken, expiresIn, account, sessionCode,
                    refreshToken);
        }
    }
}
