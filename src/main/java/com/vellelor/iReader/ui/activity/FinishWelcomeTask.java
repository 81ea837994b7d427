/*
 * Delayed task that finishes the welcome screen and clears APP.welcomeActivity; once that global
 * is null, a later run does nothing.
 */
package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.app.APP;

class FinishWelcomeTask implements Runnable {
    final WelcomeActivity activity;

    FinishWelcomeTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (APP.welcomeActivity != null) {
            activity.finish();
            APP.welcomeActivity = null;
        }
    }
}
