/*
 * Static front end over android.util.Log that does nothing until setEnabled(true) is called,
 * writes under one shared tag, and splits long messages into 2048-character pieces before passing
 * each piece to the Log method for its priority.
 */
package util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    private static final int MAX_CHUNK_LENGTH = 2048;
    /**
     * Shared by every call; setTag changes it for all later output.
     */
    private static String tag = "Norrevo";
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void info(String message) {
        log(Log.INFO, message);
    }

    public static void verbose(String message) {
        log(Log.VERBOSE, message);
    }

    public static void debug(String message) {
        log(Log.DEBUG, message);
    }

    public static void warn(String message) {
        log(Log.WARN, message);
    }

    public static void error(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int priority, String message) {
        if (enabled) {
            int msgLength;
            // null or empty messages skip chunking and go to println unchanged.
            if (message == null || (msgLength = message.length()) <= 0) {
                println(priority, message);
            } else {
                int i = 0;
                // The strict less-than keeps a message of exactly 2048 characters in one call;
                // 5000 characters go out as 0-2048, 2048-4096, then 4096-5000 from the final call.
                for (; i + MAX_CHUNK_LENGTH < msgLength; i += MAX_CHUNK_LENGTH) {
                    println(priority, message.substring(i, i + MAX_CHUNK_LENGTH));
                }
                println(priority, message.substring(i, msgLength));
            }
        }
    }

    private static void println(int priority, String message) {
        // Any priority other than these five logs nothing.
        switch (priority) {
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
        }
    }

    public static void warn(Throwable t) {
        if (enabled) {
            Log.w(tag, "", t);
        }
    }

    public static void warn(String message, Throwable t) {
        // Unlike error(String, Throwable), this overload drops the call when message is null.
        if (enabled && message != null) {
            Log.w(tag, message, t);
        }
    }

    public static void error(Throwable t) {
        if (enabled) {
            Log.e(tag, "", t);
        }
    }

    public static void error(String message, Throwable t) {
        if (enabled) {
            Log.e(tag, message, t);
        }
    }

    /**
     * Renders the full stack trace as text, or returns an empty string for null; it does not check
     * enabled.
     */
    public static String stackTraceToString(Throwable throwable) {
        String result = "";
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            result = writer.toString();
        }
        return result;
    }
}
