/*
 * Wraps the caller's listener for the operator request of getAccessTokenOnImplicit. After the
 * timeout has set cancelled, results are dropped. Otherwise the timeout is removed; "000" reaches
 * the caller, and any other code schedules the fallback login.
 */
package cm.pass.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class ImplicitLoginListener implements ResultListener {
	final AuthnHelper helper;
	final boolean authShow;
	final ResultListener listener;
	final Context context2;
	final String appid2;
	final String appkey2;

	ImplicitLoginListener(AuthnHelper helper, boolean authShow,
						  ResultListener listener, Context context2, String appid2, String appkey2) {
		this.helper = helper;
		this.authShow = authShow;
		this.listener = listener;
		this.context2 = context2;
		this.appid2 = appid2;
		this.appkey2 = appkey2;
	}

	@Override
	public void onResult(JSONObject jsObj) {
		try {
			if(helper.cancelled)
				return;
			helper.handler.removeCallbacks(helper.timeoutTask);// 已收到结果，取消超时任务
			if ("000".equals(jsObj.getString("resultcode"))) {
				helper.handler.post(new DismissDialogTask(this));

				listener.onResult(jsObj);
			}else{
				helper.handler.post(new FallbackLoginTask(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
