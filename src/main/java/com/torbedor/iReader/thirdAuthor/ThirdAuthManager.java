package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Entry to third-party authorisation (qq, weixin, weibo): keys of the platforms, the authorisation
 * screen and the tokens it keeps.
 */
public class ThirdAuthManager {
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 2;

    /** Type of WeChat's answer to a login request. */
    private static final int WEIXIN_AUTH_RESP = 1;

    private static AuthCallback pendingCallback;

    /** Opens the authorisation screen of the platform; the result goes to callback. */
    public static void authorize(Context context, String platform, AuthCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, ZYAuthorActivity.class);
        intent.putExtra(ZYAuthorActivity.KEY_AUTHOR_TYPE, platform);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void onAuthResult(String platform, int result, ThirdAuthToken token, String message) {
        AuthCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onAuthResult(platform, result, token, message);
        }
    }

    /** Takes WeChat's answer to a login request; false when the answer is not one. */
    public static boolean handleWeixinResponse(BaseResp resp) {
        if (resp == null || resp.getType() != WEIXIN_AUTH_RESP) {
            return false;
        }
        int result = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? RESULT_CANCEL : RESULT_FAIL;
        onAuthResult("weixin", result, null, resp.errStr);
        return true;
    }

    public static boolean isAuthorized(Context context, String platform) {
        return ThirdAuthStore.isValid(context, platform);
    }

    public static String getAccessToken(Context context, String platform) {
        return ThirdAuthStore.getAccessToken(context, platform);
    }

    public static void clearAccount(Context context, String platform) {
        ThirdAuthStore.clear(context, platform);
    }

    /** The app key of the platform, from the manifest's meta-data "<PLATFORM>_APPKEY". */
    public static String getAppKey(Context context, String platform) {
        return getMetaData(context, platform.toUpperCase() + "_APPKEY", "");
    }

    public static String getPlatformKey(Context context, String platform) {
        return getAppKey(context, platform);
    }

    public static String getYoudaoKey(Context context, String defValue) {
        return getMetaData(context, "YOUDAO_APPKEY", defValue);
    }

    public static String getYoudaoSecret(Context context, String defValue) {
        return getMetaData(context, "YOUDAO_SECRET", defValue);
    }

    public static String getYoudaoRedirectUrl(Context context, String defValue) {
        return getMetaData(context, "YOUDAO_REDIRECT_URL", defValue);
    }

    private static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return defValue;
    }
}
