package com.torbedor.iReader.batch.ui;

import com.torbedor.iReader.app.APP;

/**
 * Cancelling the progress dialog stops the running chapter deletion.
 */
class DialogCancelListener implements APP.ProgressCancelListener {
    final DownloadDetailFragment fragment;

    DialogCancelListener(DownloadDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(Object extra) {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel();
        }
    }
}
