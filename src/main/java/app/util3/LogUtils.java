/*
 * Thin static wrappers that send a tagged message to Android's Log at info or error level.
 */
package app.util3;

import android.util.Log;

public class LogUtils {

	public static void logInfo(String tag ,String content){
		Log.i(tag, content);
	}
	
	public static void logError(String tag ,String content){
		Log.e(tag, content);
	}
}
