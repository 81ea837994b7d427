/*
 * Turns a token response into a JSON result for a ResultListener and saves the login on success.
 * On success it stores the token, unique id, masked account, expiry, session code and the login
 * type given at construction in UserInfoStore, then forwards the built result. On failure it
 * forwards a result that keeps only the status and request id.
 */
package cm.pass.sdk.auth;

import org.json.JSONObject;

import callback.TokenCallback;
import cm.pass.sdk.utils.LoginHelper;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.UserInfoStore;

class AccessTokenCallback implements TokenCallback {
	private final AuthnHelper helper;
	private final ResultListener listener;
	private final String type;

	AccessTokenCallback(AuthnHelper helper, ResultListener listener,
						String type) {
		this.helper = helper;
		this.listener = listener;
		this.type = type;
	}

	@Override
	public void onTokenResult(boolean success, String status, String requestId,
			String uniqueId, String accessToken, String expiresIn,String account, String sessionCode,String refreshToken) {
		Logger.logError("AuthnHelper", "获取accessToken 数据：account="+account+", success="+success);
		// With no listener nothing is saved either, because this return comes before the save.
		if (listener == null)
			return;
		if (success) {
			// 保存用户信息
			UserInfoStore userInfo = UserInfoStore.getInstance(helper.appContext);
			userInfo.saveUserInfo(accessToken, uniqueId, LoginHelper.maskPhone(account), expiresIn, sessionCode, type);

			JSONObject jsObj = AuthRequest.buildTokenResult(status, accessToken, uniqueId, expiresIn, requestId, sessionCode);
			listener.onResult(jsObj);
		} else {
			JSONObject jsObj = AuthRequest.buildTokenResult(status, "", "", "", requestId, "");
			listener.onResult(jsObj);
		}

	}
}
