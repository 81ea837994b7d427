/*
 * Drives the login fragment's screens and passes user actions to a LoginModel that it builds and
 * registers itself with as account, event, UI and result callback. Launch arguments set the
 * entrance and the step: login, change password, bind phone, need verify or need bind. The step
 * chooses the view mode shown and also the flags and LoginType used on submit. Model callbacks
 * come back as progress, SMS countdown, failure and completion events, and failure codes 30055 and
 * 30054 open a new LoginFragment for the bind or verify step. A broadcast receiver is registered
 * in the constructor and unregistered in onDestroy, and many view calls are guarded by
 * isViewAttached.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.account.LoginStep;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.account.Login.ui.LoginChannelSelector;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends FragmentPresenter<LoginFragment>
		implements LoginBroadReceiver.LoginResultListener, LoginModel.LoginEventListener, LoginModel.LoginUiCallback, LoginModel.LoginResultCallback, AuthListener {

	/**
	 * Username from the last submitLogin, handed to the follow-up fragment when onLoginFailed gets
	 * code 30054 or 30055; it stays empty until a submit.
	 */
	private String              pendingUserName     = "";
	private LoginActionReceiver broadcastReceiver;
	LoginModel                  loginModel;
	private String              phoneNum;
	private String              userName;               // 绑定手机流程暂存用户名
	/**
	 * Set only by loginWithCode; once it is true, onBackIntercepted asks for confirmation instead
	 * of ending the login.
	 */
	private boolean             loginStarted;

	/**
	 * Both are reset to Unknow and LOGIN in onViewCreated, then replaced by the LauncherBy and
	 * LauncherFor arguments when these are present.
	 */
	private LoginEntrance launchedBy;
	private LoginStep      launchFor;
	/**
	 * Bound to the looper of the thread that builds the presenter, so a posted LoginFinishTask
	 * runs on that thread's loop.
	 */
	Handler  mainHandler = new Handler(Looper.myLooper());

	public LoginPresenter(LoginFragment loginFragment) {
		super(loginFragment);
		loginModel = new LoginModel(loginFragment.getActivity());
		// The presenter fills all four model callback roles, so every model event arrives at one
		// of the overrides below.
		loginModel.setAccountCallback(this);
		loginModel.setLoginListener(this);
		loginModel.setUiCallback(this);
		loginModel.setResultCallback(this);
		broadcastReceiver = new LoginActionReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
		// Standard IntentFilter priority, which orders this receiver against others for the same
		// action when the broadcast is ordered.
		intentFilter.setPriority(3);
		// Paired with the unregister in onDestroy; without that call the receiver would outlive
		// the presenter.
		ActionManager.registerBroadcastReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Defaults are set first, so a missing bundle or missing key still leaves a valid scene.
		launchedBy = LoginEntrance.Unknow;
		launchFor = LoginStep.LOGIN;
		Bundle bundle = getView().getArguments();
		if (bundle != null) {
			Serializable by = bundle.getSerializable("LauncherBy");
			Serializable for_ = bundle.getSerializable("LauncherFor");
			// The casts expect enum values of these types under these keys; a value of any other
			// type throws ClassCastException.
			launchedBy = by == null ? LoginEntrance.Unknow : (LoginEntrance) by;
			launchFor = for_ == null ? LoginStep.LOGIN : (LoginStep) for_;
			phoneNum = bundle.getString("LoginPhoneNum");
			userName = bundle.getString("LoginUserName");


			// Reads an optional JSON "data" string that decides whether the model skips its bind
			// check.
			parseLoginArgs(bundle);
		}

		updateViewForScene();
		setupDialogListener();
		// Records when the login screen was last shown, in milliseconds since the epoch.
		SPHelper.getInstance().setLong("login_remind_time", System.currentTimeMillis());
		HashMap<String, String> map = new HashMap<String, String>();
		// The entrance is logged by ordinal, so reordering LoginEntrance changes the reported
		// origin values.
		map.put("origin", String.valueOf(launchedBy.ordinal()));
		BEvent.event("launchLogin", map);
	}

	private void updateViewForScene() {
		switch (launchFor) {
			case LOGIN:
				getView().showLoginMode();
				getView().fillPhoneNumber();
				break;
			case CHANGE_PWD:
				this.getView().showChangePwdMode(phoneNum);
				getView().fillPhoneNumber();
				break;
			case BIND_PHONE:
				getView().showBindPhone();
				getView().fillPhoneNumber();
				break;
			// The verify and bind scenes skip fillPhoneNumber, unlike the other scenes.
			case NEED_VERIFY:
				getView().showPhoneIdentify(phoneNum);
				break;
			case NEED_BIND:
				getView().showPhoneBindTip();
				break;
			default:
				getView().showLoginMode();
				getView().fillPhoneNumber();
				break;
		}
	}

	@Override
	public void onResume() {
	}

	public void loginWithCode(String phone, int code, boolean agree) {
		loginStarted = true;
		// The phone-code login carries the change-password flag only in the change-password scene;
		// in other scenes the model's flags are left as they are.
		if (launchFor == LoginStep.CHANGE_PWD) {
			loginModel.setFlags(LoginModel.FLAG_CHANGE_PWD);
		}
		loginModel.startPhoneLogin(phone, code, agree);
	}

	public void loginWithPassword(String phone, String pwd) {
		// This starts the model's password-change flow, not a login.
		loginModel.startPasswordChange(phone, pwd);
	}

	public void loginByChannel(LoginChannelSelector.LoginChannel type) {
		// Third-party channels pass a fixed account type string to the model, sms runs an
		// environment check first, and any other channel does nothing.
		switch (type) {
			case qq:
				loginModel.startAccountLogin("qq");
				break;

			case sina:
				loginModel.startAccountLogin("weibo");
				break;

			case weixin:
				loginModel.startAccountLogin("weixin");
				break;

			case sms:
				loginModel.checkEnvironmentThenLogin();
				break;
			default:
				break;
		}
	}

	public void openForgetPwdFragment() {
		if (getView() != null) {
			// Request code 1 tags the result that comes back from the forget-password fragment.
			getView().getCoverFragmentManager().startFragmentForResult(new LoginForgetpwdFragment(), 1);
		}
	}

	public void submitLogin(LoginType loginType, String userName, String pswd, String phone) {
		pendingUserName = userName;
		// The launch step overrides the caller's loginType; only steps not listed here keep the
		// type as given.
		if (launchFor == LoginStep.CHANGE_PWD) {
			loginModel.setFlags(LoginModel.FLAG_CHANGE_PWD);
			loginType = LoginType.ChangePwd;
		} else if (launchFor == LoginStep.BIND_PHONE) {
			loginModel.setFlags(LoginModel.FLAG_BIND_PHONE);
			loginType = LoginType.BundPhone;
		} else if (launchFor == LoginStep.NEED_VERIFY) {
			loginType = LoginType.NeedVerify;
			// In the verify and need-bind scenes the phone argument is replaced by the
			// LoginUserName launch argument, which onLoginFailed fills from pendingUserName.
			phone = this.userName;

			EventMapData map = new EventMapData();
			map.page_type = "account_code";
			map.page_name = "验证码校验账号";
			map.cli_res_type = "confirm";
			Util.clickEvent(map);
		} else if (launchFor == LoginStep.NEED_BIND) {
			loginType = LoginType.NeedBindPhone;
			phone = this.userName;
			loginModel.setFlags(LoginModel.FLAG_BIND_PHONE);

			EventMapData map = new EventMapData();
			map.page_type = "account_phone";
			map.page_name = "手机号校验账号";
			map.cli_res_type = "confirm";
			Util.clickEvent(map);
		}
		loginModel.startRegisterFlow(loginType, userName, pswd, phone);
	}

	private void setupDialogListener() {
		if (isViewAttached()) {
			// 对话框取消时中止登录流程
			ActivityBase ab = (ActivityBase) getView().getActivity();
			ab.setDialogListener(new LoginDialogCancelListener(this), null);
		}
	}

	@Override
	public void onSmsCodeReceived(String code) {
		getView().showPcodeError(code);
	}

	@Override
	public void onSmsFailed(int errorCode) {
		if (isViewAttached()) {
			// The code field is cleared and errorCode is not used.
			getView().clearPcode();
		}
	}

	@Override
	public void onCountdownTick(boolean resendEnabled, boolean verifyEnabled, String hint) {
		if (isViewAttached()) {
			getView().setPcodeState(resendEnabled, verifyEnabled, hint);
		}
	}

	@Override
	public void onStart() {
		if (isViewAttached()) {
			getView().showProgressDialog(APP.getString(R.string.progressing));
		}
	}

	@Override
	public void onResult(boolean success, int errorCode) {
		if (isViewAttached()) {
			// The progress dialog is hidden first; on success the flow goes through
			// onLoginCompleted, and on failure a generic authorization-failure toast is shown and
			// errorCode is ignored.
			getView().hideProgressDialog();
		}
		if (success) {
			onLoginCompleted(success);
		} else {
			APP.showToast(R.string.authorize_failure);
		}
	}

	@Override
	public void onError(){

	}

	public void goBack() {
		getView().getActivity().onBackPressed();
	}

	@Override
	public void showLoading(String msg) {
		if (isViewAttached()) {
			getView().showProgressDialog(msg);
		}
	}

	@Override
	public void hideLoading() {
		if (isViewAttached()) {
			getView().hideProgressDialog();
		}
	}

	@Override
	public void onBindPhoneResult(boolean success) {
		if (success && isViewAttached()) {
			getView().getCoverFragmentManager().startFragment(
					LoginSetpwdFragment.newInstance(loginModel.getPhoneNumber(), false));
		}
	}

	@Override
	public void onLoginCompleted(final boolean success) {
		if (isViewAttached()) {
			// Nothing is posted while the view is detached; LoginFinishTask gets this presenter
			// and the success flag and runs later on mainHandler's looper.
			mainHandler.post(new LoginFinishTask(this, success));
		}
	}

	@Override
	public void onLoginFailed(int errorCode, String errorMsg, String data) {
		Bundle bundle = new Bundle();
		// Code 30055 opens a need-bind LoginFragment and 30054 a need-verify one, each carrying
		// the pending username; any other code only toasts a non-empty message.
		switch (errorCode) {
			case 30055:
				bundle.putSerializable("LauncherFor", LoginStep.NEED_BIND);
				bundle.putString("LoginUserName", pendingUserName);
				LoginFragment fragment2 = LoginFragment.newInstance(bundle);
				getView().getCoverFragmentManager().startFragment(fragment2);
				break;
			case 30054:
				bundle.putSerializable("LauncherFor", LoginStep.NEED_VERIFY);
				bundle.putString("LoginUserName", pendingUserName);
				String phone = extractPhone(data);
				// The verify screen gets a phone number only when the response data holds a
				// non-empty one.
				if (!TextUtils.isEmpty(phone)) {
					bundle.putString("LoginPhoneNum", phone);
				}
				LoginFragment fragment = LoginFragment.newInstance(bundle);
				getView().getCoverFragmentManager().startFragment(fragment);
				break;
			default:
				if (!TextUtils.isEmpty(errorMsg)) {
					APP.showToast(errorMsg);
				}
				break;
		}
	}

	/**
	 * Expects data shaped like {"body":{"phone":...}} and returns empty for empty data, a missing
	 * body or phone, or unparsable JSON.
	 */
	private String extractPhone(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				JSONObject body = json.optJSONObject("body");
				if (body != null) {
					return body.optString("phone", "");
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return "";
	}

	public boolean onBackIntercepted() {
		// Returns true when a confirmation dialog was posted; otherwise the login is reported as
		// finished unsuccessfully and false is returned.
		boolean display = false;
		if (loginStarted && isViewAttached()
				&& getView().getActivity() instanceof ActivityBase) {
			ActivityBase ab = (ActivityBase) getView().getActivity();
			// The dialog's button choice is delivered to a LoginDialogListener bound to this
			// presenter.
			ab.setDialogEventListener(new LoginDialogListener(this), null);
			Message msg = new Message();
			String[] ss = new String[]{
					"登录提醒",
					"未完成验证，是否退出"
			};
			// The alert-dialog message goes to the activity handler. arg1 names the button labels and obj
			// holds the title and body text.
			msg.what = HandlerMessageHelper.MSG_ALERT_DIALOG;
			msg.arg1 = R.array.alert_btn_tip_exit_pcode;
			msg.arg2 = 0;
			msg.obj = ss;

			ActivityBase activity = (ActivityBase) getView().getActivity();
			activity.getHandler().sendMessage(msg);
			display = true;
		} else {
			// When no phone-code login has started, back ends the login as failed.
			LoginHelper.onLoginFinished(false);
		}

		return display;
	}

	@Override
	public void onLoginFinishedAnimated(boolean success) {
		if (isViewAttached()) {
			// Closes the fragment with animation; success is not checked.
			getView().getCoverFragmentManager().finishFragmentWithAnimation(getView());
		}
	}

	@Override
	public void onLoginFinished(boolean success) {
		if (isViewAttached()) {
			// Same as the animated path but without animation; success is not checked here either.
			getView().getCoverFragmentManager().finishFragment(getView());
		}
	}

	@Override
	public void onDestroy() {
		// Hides any open progress dialog before teardown so it does not outlive the screen.
		hideLoading();
		super.onDestroy();
		ActionManager.unregisterBroadcastReceiver(broadcastReceiver);
	}

	public void openUserAgreement() {
		// Both legal pages are built on the configured PHP base URL.
		OnlinePageLauncher.openOnlineUrl(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html");
	}

	public void openPrivacyPolicy() {
		OnlinePageLauncher.openOnlineUrl(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/privacyagreement.html");
	}

	//登录数据解析
	private void parseLoginArgs (Bundle bundle) {
		// Without data, or with unparsable JSON, the flag stays false and the model's bind check
		// is not skipped.
		if (loginModel != null && bundle != null) {
			boolean loginFromBindPhone = false;
			String data = bundle.getString("data");
			if (!StringUtil.isEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					loginFromBindPhone = jsonObject.optBoolean("loginFromBindPhone", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			loginModel.setSkipBindCheck(loginFromBindPhone);
		}
	}

	public void openUnbindPage() {
		// Opens the unbind page, then logs a "change" click on the account-code page.
		OnlinePageLauncher.openOnlineUrl(URL.URL_UNBIND_PAGE);
		EventMapData map = new EventMapData();
		map.page_type = "account_code";
		map.page_name = "验证码校验账号";
		map.cli_res_type = "change";
		Util.clickEvent(map);
	}
}
