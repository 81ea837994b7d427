/*
 * Sets or clears the standard light-status-bar flag, always together with LAYOUT_FULLSCREEN, on a
 * window's decor view or a view. Each call replaces the whole visibility value and returns true.
 * Every caller here guards it with a Marshmallow check or a mode that is only set on Marshmallow.
 */
package statusbar.vendor;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;

@SuppressLint("InlinedApi")
public class DefaultStatusBarStyler {
    public static boolean setLightStatusBar(Window window, boolean shouldBeLight) {
        if (shouldBeLight) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        return true;
    }

    public static boolean setLightStatusBar(View view, boolean shouldBeLight) {
        if (shouldBeLight) {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        return true;
    }
}
