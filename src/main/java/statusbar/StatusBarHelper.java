/*
 * Picks a status bar styling path for the device once and then reuses it. The first call to
 * applyStatusBarMode or applyStatusBarModeToView probes the vendor helpers in a fixed order. The
 * first probe that succeeds both styles the bar and fixes the shared static mode. Later calls skip
 * probing and call only the helper that the stored mode names. setupStatusBar,
 * getStatusBarCoverColor, isAdvancedMode and isLegacyMode all read that mode, so an apply method
 * should run before them.
 */
package statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;

import statusbar.vendor.AliyunStatusBar;
import statusbar.vendor.ColorOsStatusBar;
import statusbar.vendor.DefaultStatusBarStyler;
import statusbar.vendor.MeizuStatusBar;
import statusbar.vendor.MiuiStatusBar;
import statusbar.vendor.VivoStatusBar;

public class StatusBarHelper {
    public static final int MODE_NONE = 0;

    /** API级别低于 Android 4.4 KitKat */
    public static final int MODE_UNSUPPORTED = 1;
    /**
     * The numeric order of these constants matters: isAdvancedMode and getStatusBarCoverColor
     * compare against MODE_DEFAULT (4), so a new mode numbered below 4 would change both results.
     */
    public static final int MODE_OTHER = 2;
    public static final int MODE_NUBIA = 3;
    public static final int MODE_DEFAULT = 4;
    public static final int MODE_MIUI_LEGACY = 5;
    public static final int MODE_MIUI = 6;
    public static final int MODE_MEIZU = 7;
    public static final int MODE_ALIYUN = 8;
    public static final int MODE_VIVO = 9;
    /**
     * ColorOs 系统
     */
    public static final int MODE_COLOROS = 10;

    /**
     * Public and shared by every caller. Once it holds anything but MODE_NONE, the apply methods
     * never probe again.
     */
    public static int mode = MODE_NONE;

    /**
     * True for MODE_DEFAULT and every mode above it, including both MIUI modes, Meizu, Aliyun,
     * Vivo and ColorOS. False for none, unsupported, other and Nubia.
     */
    public static boolean isAdvancedMode() {
        return MODE_DEFAULT <= mode;
    }

    /**
     * Covers the modes where the probe found no vendor hook: pre-Marshmallow devices (MODE_OTHER)
     * and Nubia devices on Marshmallow or later.
     */
    public static boolean isLegacyMode() {
        return MODE_OTHER == mode || MODE_NUBIA == mode;
    }

    /** The same as applyStatusBarMode. */
    public static int apply(Activity activity, boolean isReadingMode) {
        return applyStatusBarMode(activity, isReadingMode);
    }

    /**
     * isReadingMode is passed to every helper as its dark-icon or light-bar switch. Returns the
     * mode after the call; on later calls this equals the mode found on the first call.
     */
    public static int applyStatusBarMode(Activity activity, boolean isReadingMode) {
        Window window = activity.getWindow();

        // When more than one hook could work, the probe order decides the mode. A failed probe
        // returns false so the next one is tried, and a successful probe has already styled the
        // window before the mode is stored.
        if (mode == MODE_NONE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mode = MODE_UNSUPPORTED;
            } else if (MeizuStatusBar.setDarkStatusBarIcon(window, isReadingMode)) {
                mode = MODE_MEIZU;
            } else if (MiuiStatusBar.setDarkModeWindow(window, isReadingMode)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mode = MODE_MIUI;
                } else {
                    mode = MODE_MIUI_LEGACY;
                }
            } else if (AliyunStatusBar.setAliyunStatusBar(activity, isReadingMode)) {
                mode = MODE_ALIYUN;
            } else if (VivoStatusBar.isSupported()) {
                mode = MODE_VIVO;
            } else if (ColorOsStatusBar.setColorOsLightStatusBar(window, isReadingMode)) {
                mode = MODE_COLOROS;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DefaultStatusBarStyler.setLightStatusBar(window, isReadingMode);
                // Nubia still gets the standard flag here but is recorded separately, so
                // isLegacyMode and getStatusBarCoverColor treat it as legacy.
                if ("nubia".equalsIgnoreCase(Build.BRAND)) {
                    mode = MODE_NUBIA;
                } else {
                    mode = MODE_DEFAULT;
                }
            } else {
                mode = MODE_OTHER;
            }
        } else if (mode == MODE_MEIZU) {
            MeizuStatusBar.setDarkStatusBarIcon(window, isReadingMode);
        } else if (mode == MODE_MIUI_LEGACY || mode == MODE_MIUI) {
            MiuiStatusBar.setDarkModeWindow(window, isReadingMode);
        } else if (mode == MODE_ALIYUN) {
            AliyunStatusBar.setAliyunStatusBar(activity, isReadingMode);
        } else if (mode == MODE_COLOROS) {
            ColorOsStatusBar.setColorOsLightStatusBar(window, isReadingMode);
        } else if (mode == MODE_VIVO || mode == MODE_NUBIA || mode == MODE_DEFAULT) {
            DefaultStatusBarStyler.setLightStatusBar(window, isReadingMode);
        }

        return mode;
    }

    /**
     * 将窗口添加到 Window Manager 之后再调整状态栏模式的方法。
     */
    public static int applyStatusBarModeToView(WindowManager windowManager,
            WindowManager.LayoutParams layoutParams, View decorView, boolean isReadingMode) {
        // Uses the same probe order and mode values as applyStatusBarMode and shares the same
        // stored mode. Here every helper writes through the given layout params with
        // windowManager.updateViewLayout, or through decorView.
        if (mode == MODE_NONE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mode = MODE_UNSUPPORTED;
            } else if (MeizuStatusBar.setDarkStatusBarIconForView(windowManager, layoutParams, decorView, isReadingMode)) {
                mode = MODE_MEIZU;
            } else if (MiuiStatusBar.setDarkModeView(windowManager, layoutParams, decorView, isReadingMode)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mode = MODE_MIUI;
                } else {
                    mode = MODE_MIUI_LEGACY;
                }
            } else if (AliyunStatusBar.setAliyunStatusBarForView(decorView, isReadingMode)) {
                mode = MODE_ALIYUN;
            } else if (VivoStatusBar.isSupported()) {
                mode = MODE_VIVO;
            } else if (ColorOsStatusBar.setColorOsLightStatusBarForView(decorView, isReadingMode)) {
                mode = MODE_COLOROS;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DefaultStatusBarStyler.setLightStatusBar(decorView, isReadingMode);
                if ("nubia".equalsIgnoreCase(Build.BRAND)) {
                    mode = MODE_NUBIA;
                } else {
                    mode = MODE_DEFAULT;
                }
            } else {
                mode = MODE_OTHER;
            }
        } else if (mode == MODE_MEIZU) {
            MeizuStatusBar.setDarkStatusBarIconForView(windowManager, layoutParams, decorView, isReadingMode);
        } else if (mode == MODE_MIUI_LEGACY || mode == MODE_MIUI) {
            MiuiStatusBar.setDarkModeView(windowManager, layoutParams, decorView, isReadingMode);
        } else if (mode == MODE_ALIYUN) {
            AliyunStatusBar.setAliyunStatusBarForView(decorView, isReadingMode);
        } else if (mode == MODE_COLOROS) {
            ColorOsStatusBar.setColorOsLightStatusBarForView(decorView, isReadingMode);
        } else if (mode == MODE_VIVO || mode == MODE_NUBIA || mode == MODE_DEFAULT) {
            DefaultStatusBarStyler.setLightStatusBar(decorView, isReadingMode);
        }

        return mode;
    }

    /**
     * Adds paddingTop to the content view's current top padding and zeroes its other padding, so
     * calling twice adds the offset twice (existing 10 plus 24 gives 34). It then chooses window
     * flags by stored mode and API level. Returns early below KitKat or for a null activity.
     */
    @SuppressLint("NewApi")
    public static void setupStatusBar(Activity activity, int paddingTop, int trans_on_offset) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || null == activity) {
            return;
        }

        Window w = activity.getWindow();

        View topPadding = w.getDecorView().findViewById(android.R.id.content);
        topPadding.setPadding(0, topPadding.getPaddingTop() + paddingTop, 0, 0);

        // These three vendor modes keep the translucent status flag even on newer systems instead
        // of using a transparent colored bar.
        if (mode == MODE_MIUI_LEGACY || mode == MODE_MEIZU || mode == MODE_ALIYUN) {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so the
            // translucent flags are cleared. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
            // paint the bar color itself.
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(flags);
            w.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // In Vivo mode, a nonzero trans_on_offset keeps the translucent status flag. Otherwise
            // both translucent flags are cleared before the transparent color is set.
            if (mode == MODE_VIVO && trans_on_offset != 0) {
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                w.clearFlags(flags);

            }
            w.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Returns true on KitKat or later when nothing throws. Only Lollipop and later apply the
     * color; on KitKat the bar is just made translucent. A dialog with no window throws inside the
     * try, and the method returns false.
     */
    @SuppressLint("NewApi")
    public static boolean setDialogStatusBarColor(Dialog dialog, int color) {
        boolean supported = false;

        try {
            Window window = dialog.getWindow();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE ;
                window.getDecorView().setSystemUiVisibility(vis);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                supported = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                supported = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return supported;
    }

    /**
     * Modes below MODE_DEFAULT (none, unsupported, other, Nubia) use the cover color when
     * ThemeUtil.needAddStatusCover agrees. Every other case uses the bookshelf status bar color.
     */
    public static int getStatusBarCoverColor() {
        int result;

        if (mode < MODE_DEFAULT && ThemeUtil.needAddStatusCover()) {
            result = ThemeManager.getInstance().getColor(R.color.theme_statusbar_cover_color);
        } else {
            result = ThemeManager.getInstance().getColor(R.color.theme_bookshelf_statusbar_color);
        }

        return result;
    }

    /**
     * With night mode on, any src is replaced by black at alpha 153 of 255, about 60% opaque.
     * Otherwise src is returned unchanged.
     */
    public static int getNightAdjustedColor(int src) {
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            return Color.argb(Math.round(153.0f), 0, 0, 0);
        }

        return src;
    }
}
