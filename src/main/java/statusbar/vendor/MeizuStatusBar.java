/*
 * Edits Meizu window options through the hidden meizuFlags field of WindowManager.LayoutParams,
 * reached by reflection. The dark-icon methods read the bit from the static
 * MEIZU_FLAG_DARK_STATUS_BAR_ICON, set or clear it in meizuFlags, then push the params back. An
 * activity window uses Window.setAttributes; an added view uses WindowManager.updateViewLayout.
 * Without these fields the reflection throws, the error is logged and false is returned, which
 * StatusBarHelper treats as not Meizu. On Marshmallow and later the standard light-status-bar flag
 * is applied too.
 */
package statusbar.vendor;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Field;

/**
 * 魅族适配
 */
public class MeizuStatusBar {
    /**
     * 设置魅族沉浸式状态栏的方法
     * 
     * @param window - 需要设置的Window
     * @param bflag_fullscreen_request_layout - true 设置 meizuFlags 的 0x40 位，false 清除该位
     */
    public static boolean setImmersed(Window window, boolean bflag_fullscreen_request_layout) {
        // Returns false for a null window or when reflection fails; otherwise returns true.
        boolean ret = false;
        if (window != null) {
            ret = true;
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Before KitKat, the hidden meizuFlags field toggles bit 0x40; later versions toggle a
            // standard window flag instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                try {
                    Field meizuFlags = winParams.getClass().getDeclaredField("meizuFlags");
                    meizuFlags.setAccessible(true);
                    int oldFlags = meizuFlags.getInt(winParams);
                    // Example: old flags 0x01 with true gives 0x41; with false, 0x41 becomes 0x01.
                    int newFlags = bflag_fullscreen_request_layout ? 0x40 | oldFlags : oldFlags & (~0x40);
                    meizuFlags.setInt(winParams, newFlags);
                } catch (Exception e1) {
                    Log.e("ANet.CookieManager", "setImmersedWindow: failed");
                    ret = false;
                }
            } else {
                // Example: flags 0 with true becomes 0x04000000. setAttributes is what makes the
                // window apply the edited params.
                winParams.flags = bflag_fullscreen_request_layout ? winParams.flags | 0x04000000 : winParams.flags & (~0x04000000);
                window.setAttributes(winParams);
            }
        }
        return ret;
    }

    /**
     * 通过魅族 MEIZU_FLAG_DARK_STATUS_BAR_ICON 设置状态栏图标颜色
     *
     * @param window - 需要设置的Window
     * @param dark - true 黑色图标 ，false白色图标
     */
    public static boolean setDarkStatusBarIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static constant, so getInt takes null as the target.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value = value | bit;
                } else {
                    value = value & (~bit);
                }
                meizuFlags.setInt(lp, value);
                // Changing meizuFlags only edits the params object; the window picks it up through
                // setAttributes.
                window.setAttributes(lp);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Android 6.0 及以上同时设置系统的浅色状态栏标志
                    DefaultStatusBarStyler.setLightStatusBar(window, dark);
                }
                result = true;
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
        return result;
    }

    /**
     * 通过魅族 MEIZU_FLAG_DARK_STATUS_BAR_ICON 设置状态栏图标颜色
     *
     * @param wm windownManager
     * @param lp - 需要设置的Window的属性
     * @param view 对应传入lp的view
     * @param dark - true 黑色图标 ，false白色图标
     */
    public static boolean setDarkStatusBarIconForView(WindowManager wm, WindowManager.LayoutParams lp, View view, boolean dark) {
        // Starts as true and becomes false only if reflection or updateViewLayout throws. lp must
        // be the params the view was added with, since updateViewLayout replaces them.
        boolean result = true;
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value = value | bit;
            } else {
                value = value & (~bit);
            }
            meizuFlags.setInt(lp, value);
            wm.updateViewLayout(view, lp);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android 6.0 及以上同时设置系统的浅色状态栏标志
                DefaultStatusBarStyler.setLightStatusBar(view, dark);
            }
        } catch (Throwable e) {
            LOG.e(e);
            result = false;
        }
        return result;
    }
}
