/*
 * Bridges the HTTP channel to GiftRequester: only event ID 5 with a non-null payload is passed to
 * handleResponse, and every other event is ignored.
 */
package reader.gift;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class GiftHttpListener implements HttpEventListener {

	final GiftLoadListener listener;

	GiftHttpListener(GiftLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onHttpEvent(HttpTask task, int eventID, Object obj) {
		switch (eventID) {
		case 5:
			if (obj != null) {
				GiftRequester.handleResponse(obj, listener);
			}
			break;
		default:
			break;
		}
	}
}
