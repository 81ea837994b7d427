package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the tokens of the third-party platforms, one set of keys per platform.
 */
final class ThirdAuthStore {
    private static final String PREFS = "third_auth";

    private ThirdAuthStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void saveToken(Context context, String platform, ThirdAuthToken token) {
        long expiresAt = token.expiresIn > 0 ? System.currentTimeMillis() + token.expiresIn * 1000L : 0;
        prefs(context).edit()
                .putString(platform + "_uid", token.uid)
                .putString(platform + "_token", token.accessToken)
                .putLong(platform + "_expires", expiresAt)
                .apply();
    }

    static String getAccessToken(Context context, String platform) {
        return prefs(context).getString(platform + "_token", null);
    }

    static boolean isValid(Context context, String platform) {
        long expiresAt = prefs(context).getLong(platform + "_expires", 0);
        return getAccessToken(context, platform) != null
                && (expiresAt == 0 || expiresAt > System.currentTimeMillis());
    }

    static void clear(Context context, String platform) {
        prefs(context).edit().remove(platform + "_uid").remove(platform + "_token")
                .remove(platform + "_expires").apply();
    }
}
