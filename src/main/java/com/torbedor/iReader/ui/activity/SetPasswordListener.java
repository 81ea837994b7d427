/*
 * Drives the two-step pattern setup on AppLockSetPasswordActivity. The first valid pattern is held
 * in activity.password and the user is asked to repeat it. A matching repeat saves the pattern
 * through the pattern view and closes the screen; a mismatch shows an error and keeps the first
 * pattern. When the screen was opened to turn the lock on, success also sets the lock switch and
 * registers a ScreenLockReceiver for screen-off and user-present broadcasts, stored in
 * APP.receiver so the unlock screens can unregister it.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.BroadcastReceiver.ScreenLockReceiver;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.LocusPassWordView;

class SetPasswordListener implements LocusPassWordView.PasswordListener {

    final AppLockSetPasswordActivity activity;

    SetPasswordListener(AppLockSetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordEntered(String password) {
        // This runs before the sentinel check, so the event is logged on every second entry made
        // while enabling the lock, including a too-short one.
        if (this.activity.openAppLock && !TextUtils.isEmpty(this.activity.password)) {
            BEvent.event("affirm_password");
        }

        if ("-1".equals(password)) {
            this.activity.remindView.setTextColor(activity.getResources().getColor(R.color.color_common_text_accent));
            this.activity.remindView.setText(R.string.app_lock_password_short);
            this.activity.remindView.startAnimation(activity.shakeAnimation);
        } else {
            // An empty activity.password means this is the first entry, so the pattern is stored
            // instead of being compared.
            if (TextUtils.isEmpty(activity.password)) {
                activity.password = password;
                this.activity.lockView.resetAfterDelay();
                this.activity.remindView.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.remindView.setText(R.string.app_lock_resetpassword);
                activity.resetView.setVisibility(View.VISIBLE);
            } else if (this.activity.password.equals(password)) {
                // resetpassword is correct
                APP.appIsLock = false;
                this.activity.lockView.savePassword(password);
                this.activity.lockView.resetAfterDelay();
                APP.showToast(R.string.app_lock_setpassword_ok);
                this.activity.finish();

                if (activity.openAppLock) {
                    ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(true);
                    APP.receiver = new ScreenLockReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    // The receiver is registered on the application context, so it remains
                    // registered after this activity finishes.
                    this.activity.getApplicationContext().registerReceiver(APP.receiver, intentFilter);
                }

            } else {
                this.activity.remindView.setTextColor(activity.getResources().getColor(R.color.color_common_text_accent));
                this.activity.remindView.setText(R.string.app_lock_resetpassword_error);
                this.activity.remindView.startAnimation(this.activity.shakeAnimation);
                // activity.password is kept, so the next entry is again compared with the first
                // pattern rather than starting over.
                this.activity.lockView.resetAfterDelay();
            }
        }
    }

}
