package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * Log wrapper over android.util.Log. The upper-case methods take a tag; the lower-case ones log
 * under the app's tag.
 */
public class LOG {

    private static final String TAG = "iReader";

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
