/*
 * Listener for cancelling the app's progress dialog; it keeps the activity but takes no action
 * when a cancel is reported.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.app.APP;

class ProgressCancelListener implements APP.ProgressCancelListener {
    final ActivityMyBookList activity;

    ProgressCancelListener(ActivityMyBookList activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Object object) {

    }
}
