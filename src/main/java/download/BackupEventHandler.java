/*
 * Turns a backup task's integer events into calls on that task's BackupListener: code 5 becomes
 * onSuccess and code 0 becomes onFailure, both tagged BackupType.BACKUP.
 */
package download;

class BackupEventHandler implements BackupEventCallback {
    final BackupTask backupTask;

    BackupEventHandler(BackupTask task) {
        this.backupTask = task;
    }

    @Override
    public void onEvent(int eventType, Object data) {
        // Any other code is ignored, and a null listener makes codes 5 and 0 do nothing as well.
        switch (eventType) {
            case 5: // 备份完成
                if (backupTask.listener != null) {
                    backupTask.listener.onSuccess(BackupType.BACKUP);
                }
                break;
            case 0: // 备份出错
                if (backupTask.listener != null) {
                    backupTask.listener.onFailure(BackupType.BACKUP);
                }
                break;
        }
    }
}
