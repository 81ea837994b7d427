/*
 * Applies a backup or restore outcome to the shared BackupManager state. It clears the matching
 * running flag so the next request is accepted, shows a result toast and deletes the config zip at
 * manager.configPath. It hides the progress dialog only if the dialog is still marked as showing.
 */
package download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.tools.FILE;

class BackupListenerImpl implements BackupListener {

    final BackupManager manager;

    BackupListenerImpl(BackupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(BackupType type) {
        switch (type) {
            case BACKUP:
                manager.backupRunning = false;
                APP.showToast(DownloadMessages.BACKUP_SUCCESS);
                // The zip is deleted on success and on failure alike, so each run starts without a
                // leftover file.
                FILE.delete(manager.configPath);
                break;
            case RESTORE:
                manager.restoreRunning = false;
                APP.showToast(DownloadMessages.RESTORE_SUCCESS);
                FILE.delete(manager.configPath);
                break;
        }

        // The cancel listeners set progressShowing to false when the user dismisses the dialog, so
        // a dialog that is already closed is not hidden again.
        if (manager.progressShowing) APP.hideProgressDialog();
    }

    @Override
    public void onFailure(BackupType type) {
        switch (type) {
            case BACKUP:
                manager.backupRunning = false;
                APP.showToast(DownloadMessages.BACKUP_FAILED);
                FILE.delete(manager.configPath);
                break;
            case RESTORE:
                manager.restoreRunning = false;
                APP.showToast(DownloadMessages.RESTORE_FAILED);
                FILE.delete(manager.configPath);
                break;
        }

        if (manager.progressShowing) APP.hideProgressDialog();
    }
}
