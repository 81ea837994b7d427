/*
 * Cancel handler for the progress dialog that stops the HTTP channel it was built with, ignoring
 * the callback's own argument, and cancels the front task of the read-order task manager.
 */
package com.torbedor.iReader.Entrance;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.CacheHttpChannel;

import app.eltetro.ReadOrderTaskManager;

final class DownloadCancelListener implements APP.ProgressCancelListener {

    final CacheHttpChannel task;
    DownloadCancelListener(CacheHttpChannel task) {
        this.task = task;
    }

    @Override
    public void onCancel(Object task) {
        this.task.cancel();
        ReadOrderTaskManager.getInstance().cancelFrontTask();
    }
}
