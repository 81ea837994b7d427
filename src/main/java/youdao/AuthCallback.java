/*
 * Receives the outcome of Youdao authorization for an exporter. A valid token is stored under the
 * same key that export reads, then the exporter's pending title and content are uploaded. Any
 * other result shows an error toast, and cancel does nothing.
 */
package youdao;

import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import oauth.AccessToken;
import oauth.AuthListener;
import oauth.TokenStore;

class AuthCallback implements AuthListener {
	final AuthorizeRunnable runnable;

	AuthCallback(AuthorizeRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onError() {
		APP.showToast(R.string.youdao_author_error);
	}

	@Override
	public void onComplete(Bundle values) {
		// A null Bundle, or a missing or empty token, falls through to onError.
		if (values != null) {
			AccessToken token = AccessToken.fromBundle(values);
			if (token != null && token.isValid()) {
				TokenStore.saveToken(runnable.exporter.activity, "", token);

				runnable.exporter.uploadNote(token, runnable.exporter.appKey,
						runnable.exporter.title, runnable.exporter.content);
				return;
			}
		}
		onError();
	}

	@Override
	public void onCancel() {
	}
}
