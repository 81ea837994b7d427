package com.torbedor.net;

/**
 * Receives HTTP log lines.
 */
public interface HttpLogger
{

    public abstract void logInfo(String s, String s1);

    public abstract void logError(String s, String s1);
}
