/*
 * Supplies the Youdao authorize and token endpoints to OAuthBase and keeps one shared instance.
 * getInstance rejects an empty key or app name and creates the instance once, checking again
 * inside a lock on the class. It then overwrites the client id, redirect URI and secret on every
 * call, so the latest arguments win. The app name serves as the redirect URI that AuthDialog
 * watches for.
 */
package youdao;

import android.text.TextUtils;

import oauth.OAuthBase;

class YoudaoAuthor extends OAuthBase {
	private static OAuthBase instance = null;

	private final static String AUTHORIZE_URL = "https://note.youdao.com/oauth/authorize2";
	private final static String ACCESS_TOKEN_URL = "https://note.youdao.com/oauth/access2";

	public static OAuthBase getInstance(String appKey, String appSecret, String appName) {
		if (TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(appName)) {
			throw new RuntimeException("YoudaoAuthor parameter error");
		}

		if (instance == null) {
			synchronized (YoudaoAuthor.class) {
				if (instance == null)
					instance = new YoudaoAuthor();
			}
		}

		// These run on every call, not only on creation, so each caller's values replace the
		// previous ones.
		instance.setClientId(appKey);
		instance.setRedirectUri(appName);
		instance.setClientSecret(appSecret);
		return instance;
	}

	@Override
	protected String getAuthorizeUrl() {
		return AUTHORIZE_URL;
	}

	@Override
	protected String getAccessTokenUrl() {
		return ACCESS_TOKEN_URL;
	}

}
