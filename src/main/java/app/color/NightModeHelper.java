/*
 * Shows a one-time bar at the bottom of the screen that points to the night-mode settings, and
 * tells whether the clock is in night hours. showNightSnackbar builds a gray overlay with a
 * message on the left and a blue action on the right, adds it to the activity's window, and
 * schedules a SnackbarDismisser on the application handler. The action's SnackbarActionListener
 * shares that dismisser and the overlay. A persisted counter caps how many times the bar ever
 * appears.
 */
package app.color;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Calendar;

/**
 * Auto night mode
 */
public class NightModeHelper {
	public final static String SNACKBAR_KEY = "night_mode_snackbar_key";
	/**
	 * Upper bound for the counter stored under SNACKBAR_KEY.
	 */
	public final static int SHOW_LIMIT = 1;
	public static boolean enabled = true;

	public static void prepare() {
	}

	public static void showNightSnackbar(final Activity activity) {
		// Nothing is shown without an activity, or when automatic night switching is already on.
		if (activity == null || ConfigMgr.getInstance().getGeneralConfig().mAutoNightSwitch) {
			return;
		}

		SPHelperTemp sph = SPHelperTemp.getInstance();
		int value = sph.getInt(SNACKBAR_KEY, 0);
		if (value >= SHOW_LIMIT) {
			return;
		}

		// The count is raised before the overlay is built and added, so this call uses up a
		// showing even if adding the view later throws.
		sph.setInt(SNACKBAR_KEY, value + 1);
		final RelativeLayout layout = new RelativeLayout(APP.getAppContext());
		layout.setBackgroundColor(Color.GRAY);

		TextView tv = new TextView(APP.getAppContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(APP.getString(R.string.night_snackbar_message));
		tv.setTextSize(16);
		tv.setTextColor(activity.getResources().getColor(R.color.color_dark_text_primary));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				Util.dipToPixel(APP.getAppContext(), 50));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = Util.dipToPixel(APP.getAppContext(), 20);
		layout.addView(tv, lp);

		final TextView button = new TextView(APP.getAppContext());
		button.setGravity(Gravity.CENTER);
		button.setText(APP.getString(R.string.night_snackbar_action));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.BLUE);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				Util.dipToPixel(APP.getAppContext(), 50));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = Util.dipToPixel(APP.getAppContext(), 20);
		layout.addView(button, lp);

		final WindowManager windowManager = activity.getWindowManager();
		WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
		wm.gravity = Gravity.BOTTOM;
		wm.width = WindowManager.LayoutParams.MATCH_PARENT;
		wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wm.format = PixelFormat.TRANSLUCENT;
		wm.windowAnimations = R.style.autoNightAnim;
		wm.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Not focusable, so key input keeps going to the activity while the bar is up.
		wm.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wm.alpha = 1;
		windowManager.addView(layout, wm);

		// The same Runnable instance goes to the action listener, so a tap can cancel this exact
		// pending dismissal.
		Runnable dismisser = new SnackbarDismisser(windowManager, layout);
		// 5s auto dismiss
		IreaderApplication.getInstance().getHandler().postDelayed(dismisser, 5 * 1000);

		button.setOnClickListener(new SnackbarActionListener(dismisser, windowManager, layout, activity));
	}

	public static boolean isNightTime() {
		Calendar cl = Calendar.getInstance();
		int hour = cl.get(Calendar.HOUR_OF_DAY);

		LOG.I("isNightTime", "isNightTime hour:" + hour);
		// Night runs from 22:00 through 06:59: hour 23 or 3 gives true, and hour 7 or 21 gives
		// false.
		return hour >= 22 || hour < 7;
	}
}
