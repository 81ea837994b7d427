/*
 * Chooses a login type from the current network and SIM, and starts AuthActivity with the login
 * and token details as intent extras. It also masks phone numbers and returns a fixed test tag.
 */
package cm.pass.sdk.utils;

import android.content.Context;
import android.content.Intent;

import app.cartoon.pass.sdk.activity.AuthActivity;

public class LoginHelper {
    private static int networkType;

    public static String getLoginType(Context context) {
        // The result is also kept in a static field, so the last detected type stays in this class
        // after the call.
        networkType = NetworkUtils.getNetworkType(context);
        Logger.logInfo("networkType", String.valueOf(networkType));
        String loginType;
        // Network type 3 gives "-1", and types 0 and 1 give "3". Any other type gives "4" or "5",
        // depending on isCmccSim.
        if (networkType == 3) {
            Logger.logInfo("LoginType", "无网络");
            loginType = "-1";

        } else if (networkType == 1 || networkType == 0) {
            Logger.logInfo("LoginType", "wap接入");
            loginType = "3";
        } else {
            if (NetworkUtils.isCmccSim(context)) {
                Logger.logInfo("LoginType", "数据短信");
                loginType = "4";
            } else {
                Logger.logInfo("LoginType", "UP方式");
                loginType = "5";
            }
        }
        return loginType;
    }

    public static void startAuthActivity(Context context, String loginType, String appId, String appKey, String resultToken, String uniqueId, String account, String passId) {
        Intent aimIntent = new Intent(context, AuthActivity.class);
        aimIntent.putExtra("loginType", loginType);
        aimIntent.putExtra("appId", appId);
        aimIntent.putExtra("appKey", appKey);
        aimIntent.putExtra("accessToken", resultToken);
        aimIntent.putExtra("uniqueid", uniqueId);
        aimIntent.putExtra("account", account);
        aimIntent.putExtra("passId", passId);
        context.startActivity(aimIntent);
    }

    public static String maskPhone(String phone) {
        // Keeps the first three characters and those from index 7 on, with four X's between:
        // "abcdefghijk" becomes "abcXXXXhijk". A string shorter than 7 throws.
        String maskPhone = phone.substring(0, 3) + "XXXX" + phone.substring(7);
        return maskPhone;
    }

    public static String getTestTag() {
        return "umc_auth_test";
    }
}
