/*
 * Result listener that does nothing once the activity is cancelled. Otherwise it stores the JSON
 * on the activity and branches on its resultcode.
 */
package app.cartoon.pass.sdk.activity;

import cm.pass.sdk.auth.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResultHandler implements ResultListener {
	final AuthActivity owner;

	JsonResultHandler(AuthActivity authActivity) {
		owner = authActivity;
	}

	@Override
	public void onResult(JSONObject o) {
		if (owner.cancelled) {
			return;
		}
		owner.result = o;
		try {
			String resultcode = owner.result.getString("resultcode");
			// Codes 000 and 102101 count as success: the result is recorded and finishing is
			// posted. Any other code posts ErrorPostTask to request again.
			if ("000".equals(resultcode)
					|| "102101".equals(resultcode)) {
				owner.authManager.getRecorder().record(owner.result);
				owner.handler.post(new SuccessPostTask(this));
			} else {
				owner.handler.post(new ErrorPostTask(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
