/*
 * Receives the token endpoint's reply and posts an outcome message to base's handler. Tag 5 parses
 * the object as JSON token text and sends success with the token Bundle only when a non-empty
 * access token came back. Tag 0 and an unusable reply send failure, and other tags send nothing.
 */
package oauth;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.net.NetCallback;

/**
 * 请求第三方access token 回调
 */
class TokenResponseHandler implements NetCallback {
	final OAuthBase base;

	TokenResponseHandler(OAuthBase base) {
		this.base = base;
	}

	@Override
	public void onResult(int tag, Object o) {
		switch (tag) {
		case 5:
			// The reply object is cast to String, so this path expects text.
			AccessToken newToken = AccessToken.parseJson((String) o);
			if (newToken != null && newToken.isValid()) {
				Bundle values = AccessToken.toBundle(newToken);
				Message m = new Message();
				m.what = OAuthBase.MSG_SUCCESS;
				m.setData(values);
				// Going through the handler moves the listener call onto the handler's thread.
				base.handler.sendMessage(m);
			} else {
				base.handler.sendEmptyMessage(OAuthBase.MSG_FAILED);
			}
			break;

		case 0:
			base.handler.sendEmptyMessage(OAuthBase.MSG_FAILED);
			break;
		}
	}
}
