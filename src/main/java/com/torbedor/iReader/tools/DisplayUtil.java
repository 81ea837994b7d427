package com.torbedor.iReader.tools;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.APP;

/**
 * Screen facts for layout: size, status bar height, whether the device is a tablet, and the
 * cut-out (notch) insets, which are none on a screen without a cut-out.
 */
public class DisplayUtil {

    /** Whether the screen has a cut-out, and its height. */
    public static boolean hasNotch = false;
    public static boolean isNotchScreen = false;
    public static boolean hasInset = false;
    public static boolean hasTopInset = false;
    public static int notchHeight = 0;
    public static int notchSize = 0;
    public static int insetSize = 0;
    public static int topInset = 0;
    public static int topOffset = 0;
    public static int horizontalPadding = 0;
    public static boolean isPad = isPad();

    /** A tablet: the smallest screen width is at least 600dp. */
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int[] getScreenSize() {
        DisplayMetrics dm = APP.getAppContext().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int[] getDisplaySize() {
        return getScreenSize();
    }

    public static int getStatusBarHeight() {
        Resources res = APP.getAppContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNotchHeight() {
        return notchHeight;
    }

    public static boolean hasTopOffset() {
        return topOffset > 0;
    }

    public static int getLeftInset() {
        return hasInset ? insetSize : 0;
    }

    /** Left, top, right and bottom insets of the cut-out. */
    public static int[] getInsets() {
        return new int[]{getLeftInset(), hasTopInset ? topInset : 0, 0, hasNotch ? notchHeight : 0};
    }

    public static int[] getScreenInsets() {
        return getInsets();
    }

    public static int[] getNotchPadding() {
        return getInsets();
    }

    public static int[] getPadding() {
        return getInsets();
    }

    public static int[] getScreenPadding() {
        return getInsets();
    }

    public static int[] getSafePadding() {
        return getInsets();
    }
}
