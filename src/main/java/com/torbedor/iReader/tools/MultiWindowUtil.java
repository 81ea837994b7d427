package com.torbedor.iReader.tools;

/**
 * Whether the app runs in multi-window mode.
 */
public class MultiWindowUtil {
    public static boolean inMultiWindowMode = false;
}
