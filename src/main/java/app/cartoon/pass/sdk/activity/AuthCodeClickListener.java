/*
 * Click handler that finishes the auth activity first and then records, through the auth manager's
 * recorder, an AuthRequest built from the fixed values 102121 and auth_code.
 */
package app.cartoon.pass.sdk.activity;

import android.view.View;

import cm.pass.sdk.auth.AuthRequest;

class AuthCodeClickListener implements View.OnClickListener {
	final AuthActivity owner;

	AuthCodeClickListener(AuthActivity authActivity) {
		owner = authActivity;
	}

	@Override
	public void onClick(View v) {
		owner.finishAuth();
		owner.authManager.getRecorder().record(
				AuthRequest.create("102121", "", "", "",
						"auth_code", ""));
	}
}
