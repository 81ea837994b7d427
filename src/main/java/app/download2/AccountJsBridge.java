/*
 * Carries out account and listening actions that a web page requests as JSON. Each method reads
 * named keys from a JSONObject and then starts an activity, posts a runnable, or sends a phone
 * command whose outcome arrives on a separate callback class. Bind-phone and auto-register pair a
 * PhoneBindManager command with a progress dialog whose cancel listener calls
 * PhoneBindManager.cancel. Weibo and QQ logins are posted to the application handler, and after
 * success their AuthResultHandler redirects through AuthorizeRedirectRunnable. The in-app login,
 * bind-phone and change-password screens all open LoginActivity for result with request code 28672
 * and the same transition animations.
 */
package app.download2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.webkit.WebView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginStep;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.UserInfoLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PhoneBindManager;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class AccountJsBridge {

	/**
	 * Both third-party login runnables share this as their account-change callback, so every
	 * account switch they trigger is approved.
	 */
	static IAccountChangeCallback accountCallback = new AcceptAllAccountCallback();
	
	/**
	 * Reads minVersion, packageName, downloadUrl and data; a missing key or any other exception
	 * goes to the catch and shows a failure toast instead of propagating. If the package is
	 * installed at the required version, it launches that app with data; otherwise it loads
	 * downloadUrl in the web view on the UI thread.
	 */
	public static final void openListenBook(Activity ctx, WebView v, JSONObject obj) {
		try {
			int lowerVersion = obj.getInt("minVersion");
			String packageName = obj.getString("packageName");
			String url = obj.getString("downloadUrl");
			String data = obj.getString("data");
			boolean isinstall = ApkInstallChecker.isInstalled(ctx, packageName, lowerVersion);
			ArrayMap<String, String> map = new ArrayMap<String, String>();
			// The go_listening event is logged with tg "1" when the app is installed and "0"
			// otherwise, before either branch runs.
			map.put("tg", isinstall ? "1" : "0");
			BEvent.event("go_listening", map);
			if (isinstall)
				ApkInstallChecker.launch(ctx, packageName, data);
			else
				ctx.runOnUiThread(new UrlLoadRunnable(v,url));
		} catch (Exception e) {
			e.printStackTrace();
			APP.showToast("启动听书失败");
		}
	}

	/**
	 * A null object leaves data empty, so nothing is parsed; otherwise the object's JSON text goes
	 * to parseLoginResponse with false as the second argument.
	 */
	public void loginWithData(JSONObject jsonObject) {
		String data = "";
		if (jsonObject != null && !jsonObject.toString().equals("")) {
			data = jsonObject.toString();
		}

		if(!StringUtil.isEmpty(data)) {
			Account.getInstance().parseLoginResponse(data, false);
		}
	}

	/**
	 * Returns true once the command is sent and the dialog is shown. A missing TailNo, Command or
	 * ResultUrl throws before anything is sent, is logged, and returns false. The dialog is later
	 * hidden by BindPhoneCallback or by the HideProgressRunnable passed to sendCommand.
	 */
	public boolean bindPhone(JSONObject jsonObject) {
		boolean result = false;
		try {
			String tailNo = jsonObject.getString("TailNo");
			String command = jsonObject.getString("Command");
			String tipsUrl = jsonObject.getString("ResultUrl");
			PhoneBindManager.sendCommand(tailNo, command, new BindPhoneCallback(this), tipsUrl, new HideProgressRunnable(this) );
			APP.showProgressDialog(APP.getString(R.string.app_bind_phone_num),
					new BindPhoneCancelListener(this), null);
			result = true;
		} catch (Exception e) {
			LOG.E("json", "onBindPhone");
		}
		return result;
	}

	/**
	 * Works like bindPhone, but joins CheckUrl and RedirectUrl with a pipe, so "a" and "b" become
	 * "a|b", and passes no hide-progress runnable. Failures return false without logging.
	 */
	public boolean autoRegister(JSONObject jsonObject) {
		boolean result = false;
		try {
			String tailNo = jsonObject.getString("TailNo");
			String command = jsonObject.getString("Command");
			String redirectUrl = jsonObject.getString("RedirectUrl");
			String checkUrl = jsonObject.getString("CheckUrl");
			PhoneBindManager.sendCommand(tailNo, command, new AutoRegisterCallback(this),
					checkUrl + "|" + redirectUrl, null);
			APP.showProgressDialog(APP.getString(R.string.app_auto_register),
					new AutoRegisterCancelListener(this), null);
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Clears the stored account for the named platform; a missing platform key yields an empty
	 * name.
	 */
	public void authorizePlatform(JSONObject jsonObject) {
		try {
			String platform = jsonObject.optString("platform", "");
			ThirdAuthManager.clearAccount(APP.getAppContext(), platform);
		} catch (Exception e) {

		}
	}

	/**
	 * Dispatches on Type, ignoring case: weibo and qq are posted to the application handler, and
	 * ireader opens LoginActivity with the JSON as data. A missing Type becomes an empty string,
	 * which matches no branch, so nothing happens.
	 */
	public void thirdPartyLogin(Activity ctx, JSONObject jsonObject) {
		String type = jsonObject.optString("Type", "");
		if (type.equalsIgnoreCase("weibo"))
			// 新浪微博登录
			IreaderApplication.getInstance().getHandler().post(new WeiboLoginRunnable(this, jsonObject));
		else if (type.equalsIgnoreCase("qq"))
			// QQ登录
			IreaderApplication.getInstance().getHandler().post(new QqLoginRunnable(this, jsonObject));
		else if (type.equalsIgnoreCase("ireader")){
			boolean bySwitchUser = false;
			if (jsonObject != null) {
				bySwitchUser = jsonObject.optBoolean("BySwitchUser");
			}
			// BySwitchUser set to true marks the launch as a switch-user entrance; an absent or
			// false value makes it a JS author entrance.
			LoginEntrance launcherBy = bySwitchUser ? LoginEntrance.JSSwitchUser
					: LoginEntrance.JSAuthor;
			Intent intent = new Intent(ctx, LoginActivity.class);
			intent.putExtra("data", jsonObject.toString());
			intent.putExtra("LauncherBy", launcherBy);
			ctx.startActivityForResult(intent, 28672);
			Util.overridePendingTransition(ctx, R.anim.push_bottom_in,
					R.anim.options_panel_out);
			// User info is fetched right after the login screen is started, with no callback for
			// the result.
			Account.getInstance().fetchUserInfo((Account.UserInfoCallback) null);
		}
	}
	
	/**
	 * The change-password flow opens only when account info is complete and a session exists. User
	 * info is requested first, and ChangePwdCallback starts LoginActivity if that request
	 * succeeds; otherwise a please-login toast is shown.
	 */
	public void changePassword(Activity ctx, JSONObject jsonObject) {
		boolean isInfor = Account.getInstance().isInfoComplete()
				&& Account.getInstance().hasSession();
		if (isInfor) {
			UserInfoLoader userInfoLoader = new UserInfoLoader();
			userInfoLoader.setListener(new ChangePwdCallback(this, ctx, jsonObject));
			userInfoLoader.requestUserInfo();
		} else {
			APP.showToast(R.string.please_login);
		}
	}

	/**
	 * Unlike the ireader branch of thirdPartyLogin, this accepts a null jsonObject and simply
	 * leaves out the data extra.
	 */
	public void launchBindPhone(Activity ctx, JSONObject jsonObject) {
		LoginEntrance launcherBy = LoginEntrance.JSBindPhone;
		LoginStep launcherFor = LoginStep.BIND_PHONE;
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.putExtra("LauncherBy", launcherBy);
		intent.putExtra("LauncherFor", launcherFor);
		if (jsonObject != null) {
			intent.putExtra("data", jsonObject.toString());
		}
		ctx.startActivityForResult(intent, 28672);
		Util.overridePendingTransition(ctx, R.anim.push_bottom_in,
				R.anim.options_panel_out);
	}

	/**
	 * Parses the redirect instructions from the login request JSON once, at construction. Missing
	 * keys default to empty strings, and NavIndex defaults to "0"; if the text is not valid JSON,
	 * all three fields stay null.
	 */
	static class AuthResultHandler implements AuthListener {

		String actionType;
		String url;
		String navIndex;

		public AuthResultHandler(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				actionType = obj.optString("ActionType", "");
				url = obj.optString("Url", "");
				navIndex = obj.optString("NavIndex", "0");
			} catch (Exception e) {

			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onResult(boolean isSuccess, int messageId) {
			if (isSuccess) {
				APP.showToast(APP.getString(R.string.authorize_sucess));
				final Handler h = APP.getCurrHandler();
				if (h != null) {
					h.post(new AuthorizeRedirectRunnable(this));
				}

			}
		}

		@Override
		public void onError() {

		}

	}
}
