/*
 * Relays the status and data of a completed AuthApi call, such as sendSmsCode, through
 * AuthRequest.buildResult; the success flag and extra map are not passed on.
 */
package cm.pass.sdk.auth;

import java.util.Map;

import callback.AuthResultCallback;

class SimpleResultCallback implements AuthResultCallback {
	private final AuthnHelper helper;
	private final ResultListener listener;

	SimpleResultCallback(AuthnHelper helper, ResultListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onComplete(boolean success, String status, String data, Map<String,String> extra) {
		listener.onResult(AuthRequest.buildResult(status,data));
	}
}
