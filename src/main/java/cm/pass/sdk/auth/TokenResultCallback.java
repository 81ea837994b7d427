/*
 * Token callback for smsCodeLogin that only converts the result. On success it forwards the token,
 * unique id, expiry, request id and session code; on failure, only the status and request id. It
 * saves nothing to UserInfoStore.
 */
package cm.pass.sdk.auth;

import org.json.JSONObject;

import callback.TokenCallback;
import cm.pass.sdk.utils.Logger;

class TokenResultCallback implements TokenCallback {
	private final AuthnHelper helper;
	private final ResultListener listener;

	TokenResultCallback(AuthnHelper helper, ResultListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onTokenResult(boolean success, String status, String requestId,
			String uniqueId, String accessToken, String expiresIn,String account, String sessionCode,String refreshToken) {
		Logger.logError("AuthnHelper", "获取accessToken 数据：account="+account+", success="+success);
		if (listener == null)
			return;
		if (success) {
			JSONObject jsObj = AuthRequest.buildTokenResult(status, accessToken, uniqueId, expiresIn, requestId, sessionCode);
			listener.onResult(jsObj);
		} else {
			JSONObject jsObj = AuthRequest.buildTokenResult(status, "", "", "", requestId, "");
			listener.onResult(jsObj);
		}

	}
}
