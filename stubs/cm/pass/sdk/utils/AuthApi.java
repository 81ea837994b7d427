// Stand-in for the China Mobile passport SDK's server calls. Sign-in and its services are not
// rebuilt: every request is answered at once with "unavailable" (status 102101), nothing is paid.
package cm.pass.sdk.utils;

import android.content.Context;

import callback.AuthResultCallback;
import callback.TokenCallback;

public class AuthApi {
    public static final String STATUS_UNAVAILABLE = "102101";

    public static void preloadLoginPage(Context context) {
    }

    public static void clearLoginCache(Context context) {
        TokenStore.getInstance().saveTokens(context, new java.util.ArrayList<TokenEntity.AccessToken>());
    }

    public static void requestToken(Context context, String phone, String subscriberOrCode, String type, String appId,
                                    String appKey, String extra, int networkType, TokenCallback callback) {
        refuse(callback);
    }

    public static void startWapLogin(Context context, TokenCallback callback) {
        refuse(callback);
    }

    public static void sendSmsCode(String appId, String phone, String extra, AuthResultCallback callback) {
        refuse(callback);
    }

    public static void getUserInfo(String appId, String accessToken, String mobile, AuthResultCallback callback) {
        refuse(callback);
    }

    public static void getStatusByMobileNumber(String appId, String accessToken, String mobile,
                                               AuthResultCallback callback) {
        refuse(callback);
    }

    public static void getBillByMobileNumber(String appId, String accessToken, String mobile,
                                             AuthResultCallback callback) {
        refuse(callback);
    }

    public static void submitOrder(String appId, String subject, String accessToken, String uniqueId,
                                   String sessionCode, AuthResultCallback callback) {
        refuse(callback);
    }

    private static void refuse(TokenCallback callback) {
        callback.onTokenResult(false, STATUS_UNAVAILABLE, null, null, null, null, null, null, null);
    }

    private static void refuse(AuthResultCallback callback) {
        callback.onComplete(false, STATUS_UNAVAILABLE, "unavailable", null);
    }
}
