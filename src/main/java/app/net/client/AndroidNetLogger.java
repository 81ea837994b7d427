/*
 * Routes the HTTP library's info and error log calls to Android's Log.i and Log.e with tag and
 * message unchanged, holding the client that created it.
 */
package app.net.client;

import android.util.Log;

import com.torbedor.net.HttpLogger;

class AndroidNetLogger implements HttpLogger {

	final AndroidNetClient client;

	AndroidNetLogger(AndroidNetClient client) {
		this.client = client;
	}

	@Override
	public void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void logError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
