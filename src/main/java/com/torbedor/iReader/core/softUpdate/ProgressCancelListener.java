/*
 * Cancels the captured CacheHttpChannel when the progress dialog it was registered with is
 * cancelled; with a null channel, cancelling does nothing.
 */
package com.torbedor.iReader.core.softUpdate;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.CacheHttpChannel;

final class ProgressCancelListener implements APP.ProgressCancelListener {
    final CacheHttpChannel mTask;

    ProgressCancelListener(CacheHttpChannel task) {
        mTask = task;
    }

    @Override
    public void onCancel(Object dialog) {
        if (mTask != null) {
            mTask.cancel();
        }
    }
}
