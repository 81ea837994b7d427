/*
 * Turns HTTP channel events into ReadCallback calls. Failures, bodies that are not JSON objects
 * and bodies whose "code" is not 0 become onError. Bodies with code 0 are parsed into a
 * BookVipInfo and passed to onSuccess.
 */
package bookread;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class ReadResponseHandler implements HttpEventListener {

	final ReadApi owner;

	ReadResponseHandler(ReadApi owner) {
		this.owner = owner;
	}

	@Override
	public void onHttpEvent(HttpTask task, int event, Object obj) {

		// Events other than 0 and 5 are ignored and produce no callback.
		switch (event) {
		case 0: // request failed
			if (owner.callback != null) {
				owner.callback.onError();
			}
			break;
		case 5: // response body received as a string

			String json = (String) obj;
			try {
				JSONObject object = new JSONObject(json);
				// A missing or non-integer "code" yields -1 and so takes the error path.
				int code = object.optInt("code", -1);

				if (code == 0) {
					// The body is parsed a second time here, this time into the typed object.
					BookVipInfo info = owner.parseResponse(json);
					if (owner.callback != null) {
						owner.callback.onSuccess(info);
					}
				} else {
					if (owner.callback != null) {
						owner.callback.onError();
					}
				}

			} catch (JSONException e) {
				// A body that is not a JSON object is reported as an error rather than thrown.
				e.printStackTrace();
				if (owner.callback != null) {
					owner.callback.onError();
				}
			}
			break;
		}
	}

}
