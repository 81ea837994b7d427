/*
 * Sets the Aliyun OS status bar icon color, either through SystemBarCompat's ColorManagerProxy for
 * an activity window or through system UI flags on a view. Both methods return true only when the
 * Aliyun hook is present, and StatusBarHelper uses that result as its Aliyun probe.
 */
package statusbar.vendor;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.torbedor.iReader.app.IreaderApplication;

import systembar.SystemBarCompat;

public class AliyunStatusBar {
    public static boolean setAliyunStatusBar(Activity activity, boolean dark) {
        Window w = activity.getWindow();
        boolean result = false;

        try {
            Object obj = SystemBarCompat.ColorManagerProxy.obtain(w);

            if (obj != null) {
                SystemBarCompat.ColorManagerProxy.setDarkIcon(obj, w, dark);
                result = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean setAliyunStatusBarForView(View view, boolean dark) {
        try {
            // The loaded class is only a presence check and is not used further. Only
            // ClassNotFoundException is caught, so other failures propagate. When dark is false,
            // the whole visibility is replaced by LAYOUT_FULLSCREEN. When dark is true below
            // Marshmallow, nothing is set but true is still returned.
            ClassLoader mClassLoader = IreaderApplication.getInstance().getClassLoader();
            Class<?> forName = mClassLoader.loadClass("com.aliyun.ams.systembar.SystemBarColorManager");
            if (forName != null) {
                if (dark) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.setSystemUiVisibility(SystemBarCompat.SystemUiFlags.DARK_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                } else {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                return true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
