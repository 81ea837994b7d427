/*
 * Lets a user who forgot the lock pattern prove identity by tapping the grid cell whose label
 * equals activity.currentBookName. A match disables further taps and returns to AppLockActivity
 * with an exit extra, first switching the lock off when closeAppLock is set. A miss counts the
 * failure, starts the countdown on every third miss, shows the next reminder text in rotation and
 * refreshes and re-animates the grid.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

class ForgetPasswordItemClickListener implements AdapterView.OnItemClickListener {
    final AppLockForgetPasswordActivity activity;

    ForgetPasswordItemClickListener(AppLockForgetPasswordActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        TextView fileNameTextView = (TextView) itemView.findViewById(R.id.forget_password_textview);
        // The match uses the tapped cell's label text, not its position in the grid.
        if (this.activity.currentBookName.equals(fileNameTextView.getText())) {
            // Removing the listener stops a second tap from launching AppLockActivity again.
            this.activity.gridView.setOnItemClickListener(null);
            if (this.activity.closeAppLock) {
                ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(false);
                ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(null);
                try {
                    if (this.activity.getApplication() != null && APP.receiver != null) {
                        this.activity.getApplication().unregisterReceiver(APP.receiver);
                    }
                } catch (Exception e) {
                }
                // goto activity AppLockActivity
                Intent intent = new Intent(this.activity, AppLockActivity.class);
                // The extra key differs by path, "is_exit2" after turning the lock off and
                // "is_exit" otherwise, so AppLockActivity can tell the two cases apart.
                intent.putExtra("is_exit2", true);
                this.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(this.activity, AppLockActivity.class);
                intent.putExtra("is_exit", true);
                this.activity.startActivity(intent);
            }
        } else {
            this.activity.unusedCounter++;
            // Example: misses 3, 6 and 9 start the countdown, while misses 1, 2 and 4 only update
            // the reminder.
            if (this.activity.unusedCounter % 3 == 0) {
                this.activity.startCountdown();
            }
            this.activity.remindView.setTextColor(this.activity.getResources().getColor(R.color.color_common_text_accent));
            // The modulo cycles through the reminders: with 3 texts, remindIndex 0, 1, 2, 3 shows
            // texts 0, 1, 2, 0.
            this.activity.remindView.setText((CharSequence) this.activity.remindTexts.get(this.activity.remindIndex % this.activity.remindTexts.size()));
            this.activity.remindIndex++;
            this.activity.refreshGridItems();
            this.activity.gridView.startLayoutAnimation();
        }
    }

}
