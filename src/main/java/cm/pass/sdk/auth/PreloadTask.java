/*
 * Delayed task that preloadLoginData posts to repeat AuthApi.preloadLoginPage for its context 5000
 * ms after the first call.
 */
package cm.pass.sdk.auth;

import android.content.Context;

import cm.pass.sdk.utils.AuthApi;

class PreloadTask  implements Runnable {
	private final AuthnHelper helper;
	private final Context context;

	PreloadTask(AuthnHelper helper, Context context) {
		this.helper = helper;
		this.context = context;
	}

	@Override
	public void run() {
		AuthApi.preloadLoginPage(context);
	}
}
