package systembar;

import android.view.Window;

import java.lang.reflect.Method;

/**
 * Stand-in for the Aliyun OS system bar library: it reaches the vendor's colour manager by
 * reflection, so on any other system obtain() finds none and returns null.
 */
public class SystemBarCompat {

    public static class SystemUiFlags {
        /** The vendor's flag for dark status bar icons. */
        public static final int DARK_STATUS_BAR = 0x00000010;
    }

    public static class ColorManagerProxy {
        private static final String MANAGER = "com.aliyun.ams.systembar.SystemBarColorManager";

        /** The vendor colour manager of the window, or null when the system has none. */
        public static Object obtain(Window window) {
            try {
                Class<?> cls = Class.forName(MANAGER);
                return cls.getConstructor(Window.class).newInstance(window);
            } catch (Exception e) {
                return null;
            }
        }

        public static void setDarkIcon(Object manager, Window window, boolean dark) throws Exception {
            Method method = manager.getClass().getMethod("setStatusBarDarkIcon", boolean.class);
            method.invoke(manager, dark);
        }
    }
}
