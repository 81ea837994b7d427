/*
 * Cancels the edit screen's upload task when the user cancels its progress dialog.
 */
package com.torbedor.iReader.uploadicon;

import com.torbedor.iReader.app.APP;

class EditCancelListener implements APP.ProgressCancelListener {
    final ActivityUploadIconEdit activity;

    EditCancelListener(ActivityUploadIconEdit activityUploadIconEdit) {
        activity = activityUploadIconEdit;
    }

    @Override
    public void onCancel(Object obj) {
        // uploadTask must already be set by the time the dialog can be cancelled.
        activity.uploadTask.cancel();
    }
}
