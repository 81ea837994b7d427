/*
 * Shows a full-screen pattern-lock screen for setting the app lock password; the gesture view
 * reports to a SetPasswordListener built with this activity. The reset link clears the password
 * field and restores the default white prompt. While APP.appIsLock is set, the back key and the
 * navigation button share a press-twice-to-exit scheme. The first press shows a toast and posts
 * exitResetTask 3 seconds later. A further press cancels that task, finishes the activity and
 * exits the app. Entering multi-window mode shows a toast and closes the screen.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.LocusPassWordView;

/**
 * 设置应用锁密码页面
 */
public class AppLockSetPasswordActivity extends AppLockActivityBase implements View.OnClickListener {
	/**
	 * Counts back or navigation presses while the app is locked; at 1 the user is only warned, and
	 * any later press exits.
	 */
	int exitPressCount;
	boolean openAppLock;

	TextView remindView;
	LocusPassWordView lockView;
	/**
	 * Set to null by the reset link so that pattern entry starts over.
	 */
	String password;
	View resetView;

	Animation shakeAnimation;

	private Runnable exitResetTask = new ExitResetTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read from the launching intent, and false when the extra is absent.
		openAppLock = getIntent().getBooleanExtra("open_app_lock", false);

		// Clears the force-not-fullscreen flag before setting FLAG_FULLSCREEN, so the two flags do
		// not conflict and the status bar is hidden.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.app_lock_set_password);
		initViews();
	}

	@Override
	protected boolean isEnableGuesture() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		lockView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		remindView = (TextView) findViewById(R.id.tv_locus_remind);
		resetView = findViewById(R.id.tv_reset_password);
		resetView.setOnClickListener(this);
		// The reset link starts hidden, and onClick hides it again after each reset.
		resetView.setVisibility(View.INVISIBLE);
		lockView.setListener(new SetPasswordListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_reset_password) {
			password = null;
			remindView.setTextColor(getResources().getColor(R.color.white));
			remindView.setText(R.string.app_lock_def_remind);
			resetView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is only intercepted while the app is locked; otherwise it falls through to the
		// default handling. Example: the first press makes the count 1, shows a toast, posts the
		// task 3000 ms ahead and consumes the event; a second press removes the task, finishes the
		// activity and calls APP.onAppExit.
		if (keyCode == KeyEvent.KEYCODE_BACK && APP.appIsLock) {
			exitPressCount++;
			if (exitPressCount == 1) {
				APP.showToast(R.string.app_exist);
				getHandler().postDelayed(exitResetTask, 3000L);
				return true;
			}
			getHandler().removeCallbacks(exitResetTask);
			super.finish();
			APP.onAppExit();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected boolean isAppLockPage() {
		return true;
	}

	@Override
	public void onNavigationClick(View v) {
		// When the app is not locked, the navigation button just closes the page with the
		// slide-right transition from finish().
		if (APP.appIsLock) {
			exitPressCount++;
			if (exitPressCount == 1) {
				APP.showToast(R.string.app_exist);
				getHandler().postDelayed(exitResetTask, 3000L);
			} else {
				getHandler().removeCallbacks(exitResetTask);
				super.finish();
				APP.onAppExit();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onCustomMultiWindowChanged(boolean isInMultiWindow) {
		super.onCustomMultiWindowChanged(isInMultiWindow);
		// Leaving multi-window mode is ignored; only entering it closes the page.
		if (isInMultiWindow) {
			APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
			finish();
		}
	}

}
