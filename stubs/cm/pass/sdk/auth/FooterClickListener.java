// Stand-in for the China Mobile passport SDK's login page. Sign-in is not rebuilt: showing it
// answers at once that login is unavailable (status 102101).
package cm.pass.sdk.auth;

import android.content.Context;

import callback.TokenCallback;

class FooterClickListener {
    private final TokenCallback callback;

    private FooterClickListener(TokenCallback callback) {
        this.callback = callback;
    }

    static FooterClickListener create(Context context, String appId, String appKey, String redirectUrl,
                                      String isAutoLogin, TokenCallback callback) {
        return new FooterClickListener(callback);
    }

    void show() {
        callback.onTokenResult(false, "102101", null, null, null, null, null, null, null);
    }
}
