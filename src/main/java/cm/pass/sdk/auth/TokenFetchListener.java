/*
 * Links silent login to order submission for getAuthnOrder. It reads the result code, token,
 * unique id, pass id and description from the login result. On "000" it submits the order with
 * them and lets the order callback answer. Otherwise it reports the code and description to the
 * caller.
 */
package cm.pass.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

import callback.AuthResultCallback;
import cm.pass.sdk.utils.AuthApi;
import cm.pass.sdk.utils.Logger;

/**
 * 静默登录的结果返回来了，自动提交订单
 * */
class TokenFetchListener implements ResultListener {
	private final AuthnHelper helper;
	private final String appid;
	private final String wabpSub;
	private final AuthResultCallback resultCallback;
	private final ResultListener listener;

	TokenFetchListener(AuthnHelper helper, String appid, String wabpSub,
			AuthResultCallback resultCallback, ResultListener listener) {
		this.helper = helper;
		this.appid = appid;
		this.wabpSub = wabpSub;
		this.resultCallback = resultCallback;
		this.listener = listener;
	}

	@Override
	public void onResult(JSONObject jsObj) {
		Logger.logError("loginListener", "loginListener onGetTokenComplete:"+ jsObj.optString("resultcode"));
       //先获取token
		String resultcode = "";
		String resultdesc = "";
		String accessToken = "";
		String uniqueId = "";
		String sessionCode = "";
		// The keys are read in order, and a missing key ends the reads at that point, leaving the
		// rest empty. For example, a result without accessToken keeps resultcode but loses the
		// description.
		try {
			resultcode = (String) jsObj.get("resultcode");
			accessToken = (String) jsObj.get("accessToken");
			uniqueId = (String) jsObj.get("uniqueid");
			sessionCode = (String) jsObj.get("passId");
			resultdesc = (String) jsObj.get("resultdesc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if("000".equals(resultcode)){
			AuthApi.submitOrder(appid, wabpSub, accessToken, uniqueId, sessionCode, resultCallback);
		}else{
			//返回token错误
			listener.onResult(AuthRequest.buildResult(resultcode,resultdesc));
		}
	}
}
