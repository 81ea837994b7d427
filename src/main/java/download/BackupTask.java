/*
 * Backup upload task that routes its events to a BackupListener by installing a BackupEventHandler
 * after the base initialisation.
 */
package download;

public class BackupTask extends BaseBackupTask {
    /**
     * Read by BackupEventHandler; while it is null, events are dropped.
     */
    BackupListener listener;

    @Override
    public void init(String localFile, String server, String backupFileName, boolean checkDuplicate) {
        super.init(localFile, server, backupFileName, checkDuplicate);
        setCallback(new BackupEventHandler(this));
    }

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }
}
