/*
 * Token callback for the first request of silentLoginMobile that lets one success through. Under a
 * lock on AuthnHelper.instance it checks and sets the helper's tokenReceived flag, so any success
 * arriving after the flag is set is dropped. The winning result is saved with login type "3" and
 * forwarded. Failures and a null listener produce nothing.
 */
package cm.pass.sdk.auth;

import org.json.JSONObject;

import callback.TokenCallback;
import cm.pass.sdk.utils.LoginHelper;
import cm.pass.sdk.utils.UserInfoStore;

class OnceTokenCallback implements TokenCallback {
	private final AuthnHelper helper;
	private final ResultListener listener;

	OnceTokenCallback(AuthnHelper helper,ResultListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onTokenResult(boolean success, String status, String requestId,
			String uniqueId, String accessToken, String expiresIn,String account, String sessionCode,String refreshToken) {
		if(listener==null)
			return;
		if (success) {
			synchronized (AuthnHelper.instance) {
				if(helper.tokenReceived)
					return;
				helper.tokenReceived = true;

				// 保存用户信息
				UserInfoStore userInfo = UserInfoStore.getInstance(helper.appContext);
				userInfo.saveUserInfo(accessToken, uniqueId, LoginHelper.maskPhone(account), expiresIn, sessionCode, "3");

				JSONObject jsObj = AuthRequest.buildTokenResult(status, accessToken, uniqueId, expiresIn, requestId, sessionCode);
				listener.onResult(jsObj);
			}
		}
	}
}
