package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.app.APP;

class CancelListener implements APP.ProgressCancelListener {
    final ActivityAllFont activity;


    CancelListener(ActivityAllFont activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Object obj) {
        // listLoader is null until the loader is made, so a cancel before that does nothing.
        if (activity.listLoader != null) {
            activity.listLoader.cancel();
        }
    }
}
