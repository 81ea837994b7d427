/*
 * Holds an OAuth access token string with an optional refresh token and an absolute expiry time in
 * epoch milliseconds, and converts it from a JSON token reply and to and from a Bundle. parseJson
 * turns the reply's relative seconds into an absolute time through setExpiresIn. toBundle and
 * fromBundle carry that absolute time under the expires_in key, so a Bundle round trip keeps the
 * millisecond value, not seconds. isValid checks only that the token string is non-empty and never
 * looks at expiry.
 */
package oauth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {

	private String accessToken = "";
	private String refreshToken = "";
	/**
	 * Absolute expiry in epoch milliseconds; 0 means no expiry is known.
	 */
	private long expiresAt = 0;

	public AccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	private AccessToken() {

	}

	public static AccessToken parseJson(String result) {
		// Input with no '{' is rejected before JSON parsing; both this case and a parse failure
		// return null.
		if (result == null || result.indexOf("{") < 0) {
			return null;
		}
		try {
			AccessToken accessToken = new AccessToken();
			JSONObject jsonObject = new JSONObject(result);
			// optString gives "" for an absent key, so a reply without access_token yields an
			// object whose isValid is false rather than null.
			final String access = jsonObject.optString(OAuthConstants.ACCESS_TOKEN);
			final String refresh = jsonObject.optString(OAuthConstants.REFRESH_TOKEN);
			final String expiresIn = jsonObject.optString(OAuthConstants.EXPIRES_IN);

			accessToken.setAccessToken(access);
			if (!TextUtils.isEmpty(refresh)) {
				accessToken.setRefreshToken(refresh);
			}
			if (!TextUtils.isEmpty(expiresIn)) {
				accessToken.setExpiresIn(expiresIn);
			}
			return accessToken;
		} catch (JSONException e) {
		}
		return null;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(accessToken);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setExpiresIn(String expiresIn) {
		// Null and "0" leave expiresAt unchanged. For example, "3600" read at 1,000 ms gives 1,000
		// + 3,600,000 = 3,601,000. A non-numeric string is logged and ignored.
		if (expiresIn != null && !expiresIn.equals("0")) {
			try {
				setExpiresAt(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public static Bundle toBundle(AccessToken token) {
		Bundle values = new Bundle();
		values.putString(OAuthConstants.ACCESS_TOKEN, token.getAccessToken());
		values.putString(OAuthConstants.REFRESH_TOKEN, token.getRefreshToken());
		// The absolute expiry time is stored under this key, and fromBundle reads it back from the
		// same key.
		values.putLong(OAuthConstants.EXPIRES_IN, token.getExpiresAt());
		return values;
	}

	public static AccessToken fromBundle(Bundle values) {
		if (values == null) {
			return null;
		}

		String token = values.getString(OAuthConstants.ACCESS_TOKEN);
		String refreshToken = values.getString(OAuthConstants.REFRESH_TOKEN);
		// getLong returns 0 when the key is absent, and the check below treats 0 as no expiry.
		long expiresAt = values.getLong(OAuthConstants.EXPIRES_IN);
		// A missing or empty token string makes the whole result null, whatever refresh or expiry
		// values are present.
		if (!TextUtils.isEmpty(token)) {
			final AccessToken accessToken = new AccessToken(token);
			if (!TextUtils.isEmpty(refreshToken)) {
				accessToken.setRefreshToken(refreshToken);
			}
			if (expiresAt != 0) {
				accessToken.setExpiresAt(expiresAt);
			}
			return accessToken;
		} else {
			return null;
		}
	}
}
