/*
 * Switches MIUI's status bar dark mode on or off. The flag value is read by reflection from
 * EXTRA_FLAG_STATUS_BAR_DARK_MODE in MiuiWindowManager$LayoutParams. On Marshmallow and later the
 * standard light-status-bar flag is set as well. The window version calls the window's
 * setExtraFlags method; the view version writes extraFlags on the given params and pushes them
 * with updateViewLayout. Any failure, such as the class being absent off MIUI, is caught and
 * yields false.
 */
package statusbar.vendor;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Method;

public class MiuiStatusBar {
    public static boolean setDarkModeWindow(Window window, boolean darkmode) {
        boolean result = false;
        
        if (window != null) {
            Class<?> clazz = window.getClass();

            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                if (layoutParams != null) {
                    // The field is static, so the object passed to getInt is ignored.
                    int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                            .getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
                            int.class);
                    
                    // Both calls pass the flag as the second argument. The first argument is the
                    // flag to turn dark mode on, or 0 to turn it off.
                    if (darkmode) {
                        extraFlagField.invoke(window,  darkModeFlag, darkModeFlag);
                    } else {
                        extraFlagField.invoke(window, 0, darkModeFlag);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //Android 6.0 及以上同时设置系统的浅色状态栏标志
                        if (darkmode) {
                            window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                    result = true;
                }
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
        
        return result;
    }

    /**
     * 通过视图的 LayoutParams 设置小米状态栏模式
     *
     * @param wm WindowManager
     * @param params 与视图绑定的LayoutParams
     * @param view 对应传入view
     * @param dark true:暗色模式，false:亮度模式
     */
    public static boolean setDarkModeView(WindowManager wm,
                                          WindowManager.LayoutParams params, View view, boolean dark) {
        boolean result = false;
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    .getInt(layoutParams);
            if (dark) {
                // Sets extraFlags to the dark-mode flag, or to 0 when dark is false.
                // updateViewLayout then applies the params to the already-added view.
                Util.setField(params, "extraFlags", darkModeFlag);
            } else {
                Util.setField(params, "extraFlags", 0);
            }
            wm.updateViewLayout(view, params);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android 6.0 及以上同时设置系统的浅色状态栏标志
                if (dark) {
                    view.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
