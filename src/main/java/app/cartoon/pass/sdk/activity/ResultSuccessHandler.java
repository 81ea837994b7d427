/*
 * Result listener that records every result without checking its code or cancelled, then posts
 * FinishAfterResultTask to the activity's handler.
 */
package app.cartoon.pass.sdk.activity;

import cm.pass.sdk.auth.ResultListener;

import org.json.JSONObject;

class ResultSuccessHandler implements ResultListener {
	final AuthActivity owner;

	ResultSuccessHandler(final AuthActivity activity) {
		owner = activity;
	}

	@Override
	public void onResult(JSONObject o) {
		owner.authManager.getRecorder().record(o);
		owner.handler.post(new FinishAfterResultTask(this));
	}
}
