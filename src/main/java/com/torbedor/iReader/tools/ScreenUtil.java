package com.torbedor.iReader.tools;

/**
 * Whether the screen is a large (tablet) one.
 */
public class ScreenUtil {
    public static boolean isLargeScreen = DisplayUtil.isPad();
}
