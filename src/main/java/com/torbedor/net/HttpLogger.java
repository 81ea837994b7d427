/*
 * Logging contract HttpTask obtains from createLogger for info and error messages.
 */
package com.torbedor.net;

public interface HttpLogger
{

    public abstract void logInfo(String tag, String msg);

    public abstract void logError(String tag, String msg);
}
