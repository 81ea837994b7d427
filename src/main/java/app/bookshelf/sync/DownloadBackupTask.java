/*
 * Runnable that defers manager.downloadBackup with the given force flag until it is run.
 */
package app.bookshelf.sync;

class DownloadBackupTask implements Runnable {
   final CloudSyncManager manager;
   final boolean force;

   DownloadBackupTask(CloudSyncManager manager, boolean force) {
       this.manager = manager;
       this.force = force;
   }

   public void run() {
      manager.downloadBackup(force);
   }
}
