/*
 * Cancel handler for the backup progress dialog: it only clears BackupManager.progressShowing and
 * leaves the running backup and backupRunning untouched.
 */
package download;

import com.torbedor.iReader.app.APP;

class ProgressCancelListener implements APP.ProgressCancelListener {
    final BackupManager manager;

    ProgressCancelListener(BackupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel(Object data) {
        manager.progressShowing = false;
    }
}
