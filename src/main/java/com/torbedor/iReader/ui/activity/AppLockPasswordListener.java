/*
 * Handles a pattern entered on the app-lock screen. LocusPassWordView reports a too-short pattern
 * as "-1", which only shows a shaking warning; any other value is checked against the stored
 * password. On success the global lock flag is cleared, the lock may be switched off entirely, and
 * the activity finishes, optionally continuing to the set-password screen. On failure the pattern
 * view marks the path as an error and resets.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.LocusPassWordView;

class AppLockPasswordListener implements LocusPassWordView.PasswordListener {
    final AppLockActivity activity;

    AppLockPasswordListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordEntered(String password) {
        // "-1" is a sentinel rather than a pattern, so it never reaches checkPassword.
        if ("-1".equals(password)) {
            this.activity.remindText.setTextColor(this.activity.getResources().getColor(R.color.color_common_text_accent));
            this.activity.remindText.setText(R.string.app_lock_password_short);
            this.activity.remindText.startAnimation(this.activity.shakeAnimation);
        } else {
            if (this.activity.locusPassWordView.checkPassword(password)) {
                APP.appIsLock = false;
                // Turning the lock off clears both the switch and the saved password, then
                // unregisters the receivers held in APP; any unregister error is swallowed so the
                // unlock still completes.
                if (this.activity.closeAppLock) {
                    ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(false);
                    ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(null);
                    try {
                        if (APP.receiver != null) {
                            this.activity.getApplicationContext().unregisterReceiver(APP.receiver);
                        }
                        if (APP.screenFitlerReceiver != null) {
                            this.activity.getApplicationContext().unregisterReceiver(APP.screenFitlerReceiver);
                        }
                    } catch (Exception e) {
                    }

                }

                // finish() is called before the set-password screen starts, so going back from
                // that screen does not return to this lock screen.
                this.activity.finish();

                if (this.activity.fromSetting) {
                    Intent intent = new Intent(this.activity, AppLockSetPasswordActivity.class);
                    this.activity.startActivity(intent);
                    Util.overridePendingTransition(this.activity, R.anim.push_left_in, R.anim.push_left_out);
                }
            } else {
                // A wrong pattern gets the same color and shake as the short case but a different
                // message, and the pattern view is also told to reset and to mark the path as an
                // error.
                this.activity.remindText.setTextColor(activity.getResources().getColor(R.color.color_common_text_accent));
                this.activity.remindText.setText(R.string.app_lock_password_error);
                this.activity.remindText.startAnimation(this.activity.shakeAnimation);
                this.activity.locusPassWordView.resetAfterDelay();
                this.activity.locusPassWordView.markPathError();
            }
            return;
        }
    }
}
