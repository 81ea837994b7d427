/*
 * Background token callback that initWithKeys uses to fill the login cache. A successful result is
 * stored in UserInfoStore under the operator type given at construction, with the account masked.
 * Failures are dropped without notice, since no listener exists.
 */
package cm.pass.sdk.auth;

import android.content.Context;

import callback.TokenCallback;
import cm.pass.sdk.utils.LoginHelper;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.UserInfoStore;

final class CacheTokenCallback implements TokenCallback {
	private final Context context2;
	private final String type;

	CacheTokenCallback(Context context2, String type) {
		this.context2 = context2;
		this.type = type;
	}

	@Override
	public void onTokenResult(boolean success, String status, String requestId,
			String uniqueId, String accessToken, String expiresIn,String account, String sessionCode,String refreshToken) {
		Logger.logError("AuthnHelper", "获取accessToken 数据：account="+account+", success="+success);
		if(!success){
			return ;
		}
		// 保存用户信息
		UserInfoStore userInfo = UserInfoStore.getInstance(context2);
		userInfo.saveUserInfo(accessToken, uniqueId, LoginHelper.maskPhone(account), expiresIn, sessionCode, type);
	}
}
