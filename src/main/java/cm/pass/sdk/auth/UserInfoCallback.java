/*
 * Relays a completed getUserInfo call through AuthRequest.buildDataResult, keeping its status,
 * data and extra map; the success flag is not passed on.
 */
package cm.pass.sdk.auth;

import java.util.Map;

import callback.AuthResultCallback;

class UserInfoCallback implements AuthResultCallback {
	private final AuthnHelper helper;
	private final ResultListener resultListener;

	UserInfoCallback(AuthnHelper helper,ResultListener resultListener) {
		this.helper = helper;
		this.resultListener = resultListener;
	}

	@Override
	public void onComplete(boolean success, String status, String data, Map<String,String> extra) {
		resultListener.onResult(AuthRequest.buildDataResult(status, data, extra));
	}
}
