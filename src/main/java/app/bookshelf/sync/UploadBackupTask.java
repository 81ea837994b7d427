/*
 * Runnable that defers manager.uploadBackup with the given force flag until it is run.
 */
package app.bookshelf.sync;

class UploadBackupTask implements Runnable {
   final CloudSyncManager manager;
   final boolean force;

   UploadBackupTask(CloudSyncManager manager, boolean force) {
       this.manager = manager;
       this.force = force;
   }

   public void run() {
      manager.uploadBackup(force);
   }
}
