/*
 * Wraps Android Log error, debug and info calls behind one static switch.
 */
package cm.pass.sdk.utils;

import android.util.Log;

public class Logger {
    public final static Logger instance = new Logger();
    public static boolean enabled = true;
    public static Logger getInstance() {
        return instance;
    }
    /**
     * Though this is an instance method, it sets the static flag, so it turns logging on or off
     * for every caller.
     */
    public void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static final void logError(String tag, String msg) {
        if(enabled){
            Log.e(tag, msg);
        }
    }
    public static final void logDebug(String tag, String msg) {
        if(enabled){
            Log.d(tag, msg);
        }
    }
    public static final void logInfo(String tag, String msg) {
        if(enabled){
            Log.i(tag, msg);
        }
    }
}
