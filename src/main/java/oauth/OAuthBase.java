/*
 * Runs an authorization-code flow. authorize stores the listener, creates the handler once, and
 * opens an AuthDialog on an authorize URL built from the client id, response type, redirect URI
 * and a fresh random state. AuthDialogListener checks the returned state and calls requestToken,
 * which posts the code and client credentials to the token URL. TokenResponseHandler turns the
 * reply into a handler message that AuthHandler passes to the listener. Subclasses supply both
 * endpoint URLs, and the id, secret and redirect URI must be set before authorize.
 */
package oauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.torbedor.net.CachingHttpTask;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

public abstract class OAuthBase {
	static final int MSG_FAILED = 0;
	static final int MSG_SUCCESS = 1;

	protected String clientId;
	protected String clientSecret;
	protected String redirectUri;

	/**
	 * Set for each dialog and cleared by AuthDialogListener when the first result comes back.
	 */
	String state;

	Handler handler;

	AuthListener listener;

	public String getRedirectUri() {
		return redirectUri;
	}

	protected abstract String getAuthorizeUrl();

	protected abstract String getAccessTokenUrl();

	public void authorize(Activity activity, AuthListener listener) {
		this.listener = listener;
		// Created on the first authorize call, on that call's thread, so token results are always
		// delivered on that thread.
		if (handler == null) {
			createHandler();
		}
		startAuthDialog(activity, new RequestParams());
	}

	protected void startAuthDialog(Context context, RequestParams params) {
		// authorize_url
		params.addParam(OAuthConstants.CLIENT_ID, this.clientId);
		params.addParam(OAuthConstants.RESPONSE_TYPE, OAuthConstants.CODE);
		params.addParam(OAuthConstants.REDIRECT_URI, this.redirectUri);
		// Each dialog replaces any earlier state, so only the latest dialog's redirect can match.
		this.state = newState();
		params.addParam(OAuthConstants.STATE, this.state);

		String url = params.build(getAuthorizeUrl());
		AuthDialog dialog = new AuthDialog(context, url, getRedirectUri(), new AuthDialogListener(this));
		dialog.show();
	}

	protected void requestToken(String authCode) {
		final RequestParams params = new RequestParams();
		params.addParam(OAuthConstants.CLIENT_ID, this.clientId);
		params.addParam(OAuthConstants.CLIENT_SECRET, this.clientSecret);
		params.addParam(OAuthConstants.GRANT_TYPE, OAuthConstants.AUTHORIZATION_CODE);
		params.addParam(OAuthConstants.CODE, authCode);
		params.addParam(OAuthConstants.REDIRECT_URI, this.redirectUri);

		// All parameters go into the URL query, and the posted body map is empty.
		final String requestUrl = params.build(getAccessTokenUrl());

		CachingHttpTask task = new CachingHttpTask(new TokenResponseHandler(this));
		task.post(requestUrl, new HashMap<String, String>());
	}

	private void createHandler() {
		handler = new AuthHandler(this);
	}

	private static String newState() {
		// 130 random bits written in base 32, which is at most 26 characters.
		return new BigInteger(130, new SecureRandom()).toString(32);
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
}
