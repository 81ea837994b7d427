/*
 * Starts Weibo authorization when run on the application handler. A new PlatformLogin reports to
 * an AuthResultHandler built from the request JSON, uses the shared accept-all account callback,
 * and is driven by ThirdPartyLoginHelper with the app context and platform "weibo".
 */
package app.download2;

import com.torbedor.iReader.account.PlatformLogin;
import com.torbedor.iReader.account.ThirdPartyLoginHelper;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

class WeiboLoginRunnable implements Runnable
{
	final AccountJsBridge bridge;
	final JSONObject data;

	WeiboLoginRunnable(AccountJsBridge bridge, JSONObject data)
	{
		this.bridge = bridge;
		this.data = data;
	}

	@Override
	public void run()
	{
		PlatformLogin platformLogin = new PlatformLogin();
		platformLogin.setListener(new AccountJsBridge.AuthResultHandler(data.toString()));
		platformLogin.setChangeCallback(AccountJsBridge.accountCallback);
		ThirdPartyLoginHelper thirdPartyHelper = new ThirdPartyLoginHelper(
				platformLogin);
		thirdPartyHelper.startThirdPartyAuth(APP.getAppContext(), "weibo");
	}
}
