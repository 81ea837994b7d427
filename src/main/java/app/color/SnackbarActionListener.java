/*
 * Handles a tap on the night-mode bar's action: it takes the overlay down and opens the reader
 * settings screen with a slide-in transition.
 */
package app.color;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.tools.Util;

final class SnackbarActionListener implements View.OnClickListener {
	final Runnable dismissTask;
	final WindowManager windowManager;
	final RelativeLayout layout;
	final Activity activity;

	SnackbarActionListener(Runnable dismissTask, WindowManager windowManager, RelativeLayout layout, Activity activity) {
		this.dismissTask = dismissTask;
		this.windowManager = windowManager;
		this.layout = layout;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The pending auto-dismiss is cancelled first, because it would otherwise try to remove
		// this overlay again after it is gone.
		IreaderApplication.getInstance().getHandler().removeCallbacks(dismissTask);
		windowManager.removeView(layout);

		Intent intent = new Intent(activity, ActivityReaderSetting.class);
		intent.putExtra("setting_type", "default");
		activity.startActivity(intent);
		// Applied right after startActivity so that the push-left animation replaces the default
		// transition.
		Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
	}
}
