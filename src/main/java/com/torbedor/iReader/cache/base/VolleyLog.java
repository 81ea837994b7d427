package com.torbedor.iReader.cache.base;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the request queue.
 */
public class VolleyLog {
    private static final String TAG = "Volley";

    /** Logs an error, formatted with String.format. */
    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args));
    }
}
