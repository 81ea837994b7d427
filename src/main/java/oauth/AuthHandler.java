/*
 * Delivers token-request outcomes to base's listener on the thread whose Looper the no-argument
 * Handler constructor binds, which is the creating thread. MSG_SUCCESS passes the message Bundle
 * to onComplete, and MSG_FAILED calls onError.
 */
package oauth;

import android.os.Handler;
import android.os.Message;

class AuthHandler extends Handler {
	final OAuthBase base;

	AuthHandler(OAuthBase base) {
		super();
		this.base = base;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case OAuthBase.MSG_FAILED:
			if (base.listener != null)
				base.listener.onError();
			break;

		case OAuthBase.MSG_SUCCESS:
			if (base.listener != null)
				base.listener.onComplete(msg.getData());
			break;
		}
	}
}
