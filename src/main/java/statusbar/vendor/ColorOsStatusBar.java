/*
 * Detects ColorOS by whether com.color.os.ColorBuild loads. If it does, sets the ColorOS dark-icon
 * visibility bit on a window's decor view or on a given view and returns true. If the class is
 * absent, returns false and changes nothing.
 */
package statusbar.vendor;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class ColorOsStatusBar {

	public static final int DARK_ICON_FLAG = 0x00000010;
	/**
	 * 用户直接调用的ColorOs的修改状态栏icon
	 * 
	 * @param window
	 *            窗口
	 * @param dark
	 *            黑色 or 白色
	 */
	public static boolean setColorOsLightStatusBar(Window window, boolean dark) {
		boolean result = false;
		try {
			Class.forName("com.color.os.ColorBuild");
		} catch (ClassNotFoundException e) {
			return result;
		}
		result = true;
		// setSystemUiVisibility replaces the whole flag set, so on Marshmallow and later the
		// DefaultStatusBarStyler call below overwrites these flags with the standard ones.
		if (dark) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|DARK_ICON_FLAG);
			}
		} else {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DefaultStatusBarStyler.setLightStatusBar(window, dark);
        }

		return result;
	}

	/**
	 * 对视图修改ColorOs状态栏icon
	 *
	 * @param view
	 *            视图
	 * @param dark
	 *            黑色 or 白色
	 */
	public static boolean setColorOsLightStatusBarForView(View view,  boolean dark) {
		boolean result = false;
		try {
			Class.forName("com.color.os.ColorBuild");
		} catch (ClassNotFoundException e) {
			return result;
		}
		result = true;
		if (dark) {
			// Same rule as the window version: below Jelly Bean a dark request sets nothing, yet
			// the method still reports true.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|DARK_ICON_FLAG);
			}
		} else {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//Android 6.0 及以上同时设置系统的浅色状态栏标志
			DefaultStatusBarStyler.setLightStatusBar(view, dark);
        }

		return result;
	}
}
