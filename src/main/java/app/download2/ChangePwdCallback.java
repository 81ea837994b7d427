/*
 * Handles the user-info request made before a password change. It shows a progress dialog on start
 * and hides it on result. On success it opens LoginActivity at the change-password step; on
 * failure it shows the server's errmsg, or a network-error toast when errmsg is empty or missing.
 */
package app.download2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginListener;
import com.torbedor.iReader.account.LoginStep;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

class ChangePwdCallback implements LoginListener
{
	final AccountJsBridge bridge;
	final Activity activity;
	final JSONObject json;

	ChangePwdCallback(AccountJsBridge bridge, Activity ctx, JSONObject jsonObject)
	{
		this.bridge = bridge;
		this.activity = ctx;
		this.json = jsonObject;
	}

	@Override
	public void onStart()
	{
		APP.showProgressDialog(APP.getString(R.string.progressing));
	}

	@Override
	public void onResult(boolean suc, Bundle bundle)
	{
		APP.hideProgressDialog();
		if (suc)
		{
			LoginEntrance launcherBy = LoginEntrance.JSChangePwd;
			LoginStep launcherFor = LoginStep.CHANGE_PWD;
			// When the phone is empty or missing, it is not passed, and LoginActivity receives no
			// LoginPhoneNum extra.
			String phone = bundle.getString("phone");
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("LauncherBy", launcherBy);
			intent.putExtra("LauncherFor", launcherFor);
			if (json != null)
			{
				intent.putExtra("data", json.toString());
			}
			if (!TextUtils.isEmpty(phone))
			{
				intent.putExtra("LoginPhoneNum", phone);
			}
			// Uses the same request code 28672 and the same animations as the other LoginActivity
			// launches in AccountJsBridge.
			activity.startActivityForResult(intent, 28672);
			Util.overridePendingTransition(activity, R.anim.push_bottom_in,
					R.anim.options_panel_out);
		}
		else
		{
			String msg = bundle.getString("errmsg");
			if (TextUtils.isEmpty(msg))
			{
				APP.showToast(R.string.tip_net_error);
			}
			else
			{
				APP.showToast(msg);
			}
		}
	}
}
