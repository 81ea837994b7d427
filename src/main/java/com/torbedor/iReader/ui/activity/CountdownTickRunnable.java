/*
 * Runs one countdown tick on the handler thread: it writes the remaining seconds into the
 * forget-password reminder text and then decrements them.
 */
package com.torbedor.iReader.ui.activity;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;

class CountdownTickRunnable implements Runnable {
    final CountdownTimerTask task;

    CountdownTickRunnable(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // At zero the panel is hidden, the timer cancelled and gestures re-enabled; the text
        // update below still runs for this last tick.
        if (this.task.activity.countdownSeconds == 0) {
            this.task.activity.forgetPanel.setVisibility(View.GONE);
            this.task.timer.cancel();
            this.task.activity.setGuestureEnable(true);
        }
        this.task.activity.forgetTextView.setText(IMenu.file2ShelfHTML(APP.getString(R.string.app_lock_choose_books_error_remind2), this.task.activity.countdownSeconds));
        this.task.activity.countdownSeconds--;

    }
}
