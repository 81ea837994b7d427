/*
 * Cancel handler for the restore progress dialog: it only clears progressShowing and leaves the
 * restore task and restoreRunning untouched.
 */
package download;

import com.torbedor.iReader.app.APP;

class RestoreCancelListener implements APP.ProgressCancelListener {
    final BackupManager manager;

    RestoreCancelListener(BackupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel(Object data) {
        manager.progressShowing = false;
    }
}
