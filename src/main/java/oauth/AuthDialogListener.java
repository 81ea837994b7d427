/*
 * Bridges dialog results into the OAuthBase flow. A completed redirect is checked against the
 * state that base saved, and only a matching state with a non-empty code triggers the token
 * request. Error and cancel pass straight to base's listener.
 */
package oauth;

import android.os.Bundle;
import android.text.TextUtils;

class AuthDialogListener implements AuthListener {
	final OAuthBase base;

	AuthDialogListener(OAuthBase base) {
		this.base = base;
	}

	@Override
	public void onError() {
		base.listener.onError();
	}

	@Override
	public void onComplete(Bundle values) {
		// 请求accessToken
		String authCode = values.getString(OAuthConstants.CODE);
		String returnedState = values.getString(OAuthConstants.STATE);
		String expectedState = base.state;
		// Cleared before the comparison, so each state value can match at most one redirect; a
		// missing, empty or different returned state reports an error.
		base.state = null;
		if (TextUtils.isEmpty(expectedState) || !expectedState.equals(returnedState)) {
			base.listener.onError();
			return;
		}
		// With a matching state but no code, no call is made to base or to its listener.
		if (!TextUtils.isEmpty(authCode)) {
			base.requestToken(authCode);
		}
	}

	@Override
	public void onCancel() {
		base.listener.onCancel();
	}
}
