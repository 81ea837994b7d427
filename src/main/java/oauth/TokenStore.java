/*
 * Persists an access token and its expiry time in the app's private shared preferences, under keys
 * formed from a caller-given prefix plus fixed suffixes, so tokens with different prefixes do not
 * collide. The refresh token is not stored. loadToken returns null when no non-empty token string
 * is stored for the prefix.
 */
package oauth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TokenStore {
	private static final String PREF_NAME = "Auth2_Token";
	private final static String TOKEN_SUFFIX = "_token";
	private final static String EXPIRES_SUFFIX = "_expiresTime";

	@SuppressLint("ApplySharedPref")
	public static void saveToken(Context context, String tokenKey, AccessToken token) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(tokenKey + TOKEN_SUFFIX, token.getAccessToken());
		editor.putLong(tokenKey + EXPIRES_SUFFIX, token.getExpiresAt());
		// commit writes synchronously before it returns, which is why the ApplySharedPref lint
		// warning is suppressed.
		editor.commit();
	}

	public static AccessToken loadToken(Context context, String tokenKey) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String tokenStr = sp.getString(tokenKey + TOKEN_SUFFIX, "");
		long expiresAt = sp.getLong(tokenKey + EXPIRES_SUFFIX, 0);
		AccessToken accessToken = null;
		if (!TextUtils.isEmpty(tokenStr)) {
			accessToken = new AccessToken(tokenStr);
			// An expiry that was never stored reads back as 0.
			accessToken.setExpiresAt(expiresAt);
		}
		return accessToken;
	}
}
