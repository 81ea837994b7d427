/*
 * Click handler that restarts authentication by calling the activity's startAuth directly.
 */
package app.cartoon.pass.sdk.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final AuthActivity owner;

	RetryClickListener(final AuthActivity authActivity) {
		owner = authActivity;
	}

	@Override
	public void onClick(final View v) {
		owner.startAuth();
	}

}
