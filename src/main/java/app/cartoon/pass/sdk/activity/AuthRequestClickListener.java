/*
 * Click handler that sends a request through the auth manager with the activity's client id, key
 * and source. It then sets cancelled, which makes JsonResultHandler drop later results, and
 * removes timeoutTask from the handler.
 */
package app.cartoon.pass.sdk.activity;

import android.view.View;

class AuthRequestClickListener implements View.OnClickListener {
	final AuthActivity owner;

	AuthRequestClickListener(AuthActivity authActivity) {
		owner = authActivity;
	}

	@Override
	public void onClick(View v) {
		owner.authManager.request(owner, owner.clientId, owner.clientKey,
				"5", "0", owner.source);
		owner.cancelled = true;
		owner.handler.removeCallbacks(owner.timeoutTask);
	}
}
