// Stand-in for the China Mobile passport SDK's silent-login timeout: when no token arrived in time,
// the waiting callback hears that login failed.
package cm.pass.sdk.auth;

import callback.TokenCallback;

class CloudBaseAdapter implements Runnable {
    final AuthnHelper helper;
    final TokenCallback callback;

    CloudBaseAdapter(AuthnHelper helper, String appid, String appkey, int networkType, TokenCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!helper.tokenReceived) {
            helper.tokenReceived = true;
            callback.onTokenResult(false, "102101", null, null, null, null, null, null, null);
        }
    }
}
