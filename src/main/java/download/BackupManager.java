/*
 * A lazily created single instance starts at most one backup upload and one restore download, both
 * through the same config zip path. backup first writes the reader config into that zip and then
 * hands it to a BackupTask; restore downloads into the same path through a RestoreTask. Both
 * register one shared BackupListenerImpl, which later clears the running flags and deletes the
 * zip. Both also open a progress dialog whose cancel only marks progressShowing false.
 */
package download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class BackupManager {

    private static BackupManager instance;
    private BackupListener listener;

    private BackupTask backupTask;
    private RestoreTask restoreTask;

    private BackupManager() {
        initListener();
        configPath = PATH.getConfigZipFile_Baidu();
    }


    String configPath;
    boolean backupRunning;
    boolean restoreRunning;
    boolean progressShowing;


    private void initListener() {
        listener = new BackupListenerImpl(this);
    }

    public static BackupManager getInstance() {
        if (instance == null) instance = new BackupManager();
        return instance;
    }

    public void backup(String serverUrl) {
        // Shows the toast and returns, so a second backup does not start.
        if (backupRunning) {
            APP.showToast(DownloadMessages.BACKUP_RUNNING);
            return;
        }
        // If writing the zip fails, backupRunning stays false, so a later call can try again.
        boolean ok = ConfigMgr.getInstance().saveToZipFile(configPath);
        if (!ok) {
            APP.showToast(DownloadMessages.BACKUP_SAVE_FAILED);
            return;
        }
        // The flag is set before the task starts, so a second call made while the task runs is
        // refused.
        backupRunning = true;
        backupTask = new BackupTask();
        backupTask.init(configPath, serverUrl, "localSet", true);
        backupTask.setListener(listener);
        APP.showProgressDialog(DownloadMessages.BACKUP_PROGRESS, new ProgressCancelListener(this), backupTask.toString());
        progressShowing = true;
        backupTask.start();
    }

    public void restore(String url) {
        // Same as backup: a running restore is reported by the toast and blocked.
        if (restoreRunning) {
            APP.showToast(DownloadMessages.RESTORE_RUNNING);
            return;
        }
        restoreRunning = true;
        restoreTask = new RestoreTask();
        // Downloads the saved backup from url into configPath, with resource id 0 and the
        // duplicate check on.
        restoreTask.init(url, configPath, 0, true);
        restoreTask.setListener(listener);
        APP.showProgressDialog(DownloadMessages.RESTORE_PROGRESS, new RestoreCancelListener(this), restoreTask.toString());
        progressShowing = true;
        restoreTask.start();
    }
}
