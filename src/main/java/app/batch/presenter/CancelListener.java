/*
 * Cancels the presenter's chapter-deletion thread when the progress dialog is cancelled, and does
 * nothing while no thread has been started.
 */
package app.batch.presenter;

import com.torbedor.iReader.app.APP;

class CancelListener implements APP.ProgressCancelListener {
    final DownloadPresenter owner;

    CancelListener(DownloadPresenter p) {
        owner = p;
    }

    @Override
    public void onCancel(Object obj) {
        if (owner.downloadThread != null) {
            owner.downloadThread.cancel();
        }
    }
}
