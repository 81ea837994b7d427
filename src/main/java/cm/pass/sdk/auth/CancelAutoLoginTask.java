/*
 * Timeout task that getAccessTokenOnImplicit posts 6000 ms after the operator token request. It
 * sets the helper's cancelled flag so ImplicitLoginListener ignores a late result. It then
 * dismisses the loading dialog if one was requested and is showing, and starts the type "5" dialog
 * login with auto-show "1".
 */
package cm.pass.sdk.auth;

import android.content.Context;

import cm.pass.sdk.utils.Logger;

class CancelAutoLoginTask implements Runnable{
	private final AuthnHelper helper;
	private final boolean authShow;
	private final Context context2;
	private final String appid2;
	private final String appkey2;
	private final ResultListener listener;

	CancelAutoLoginTask(AuthnHelper helper, boolean authShow, Context context2,
						String appid2, String appkey2, ResultListener listener) {
		this.helper = helper;
		this.authShow = authShow;
		this.context2 = context2;
		this.appid2 = appid2;
		this.appkey2 = appkey2;
		this.listener = listener;
	}

	@Override
	public void run() {
		Logger.logError("AuthnHelper", "取消自动登录");
		helper.cancelled =true;
		if(authShow){
			if(helper.loadingDialog!=null && helper.loadingDialog.isShowing())
				helper.loadingDialog.dismiss();
		}
		//发起第二个请求
		helper.loginWithType(context2, appid2, appkey2,"5","1", listener);

	}
}
