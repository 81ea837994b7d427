/*
 * Supplies app and device identity, network type, a debug flag and an Android Context, and takes
 * events, threads, log text and a release call.
 */
package app.norrevo;

import android.content.Context;

public interface NorrevoHost {
    String getAppKey();

    String getAppVersion();

    int getNetworkType();

    String getDeviceId();

    String getChannel();

    String getUserId();

    boolean isDebug();

    Context getContext();

    void reportEvent(String tag, String subTag, int priority, String debugMsg);

    void reportThread(Thread thread);

    void logMessage(String message);

    void release();
}
