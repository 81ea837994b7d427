/*
 * When the progress dialog is cancelled, cancels the host adapter's deleteTask if one is set; the
 * message argument is ignored.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.app.APP;

/**
 * 进度框的取消事件
 */
class PrimaryCancelListener implements APP.ProgressCancelListener {
    final CloudShelfAdapter host;

    PrimaryCancelListener (CloudShelfAdapter host) {
        this.host = host;
    }

    @Override
    public void onCancel(Object msg) {
        if (host.deleteTask != null) {
            host.deleteTask.cancel();
        }
    }

}
