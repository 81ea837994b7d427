/*
 * When the progress dialog is cancelled, cancels the host adapter's addTask if one is set; the
 * message argument is ignored.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.app.APP;

/**
 * 进度框的取消事件
 */
class SecondaryCancelListener implements APP.OnProgressCancelListener {
    final CloudShelfAdapter host;

    SecondaryCancelListener (CloudShelfAdapter host) {
        this.host = host;
    }

    @Override
    public void onCancel(Object msg) {
        if (host.addTask != null) {
            host.addTask.cancel();
        }
    }

}
