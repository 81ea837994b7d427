/*
 * Receives the outcome of a backup or restore, tagged with its BackupType.
 */
package download;

public interface BackupListener {
    void onSuccess(BackupType type);

    void onFailure(BackupType type);
}
