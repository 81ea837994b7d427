/*
 * Handles the footer buttons of the second sync-backup dialog. Event 11 restores the backup in
 * mode 1 and event 12 cancels. For any event other than 11, an automatic flow restarts sync. Every
 * event then logs a click, clears the manager's dialogShown flag and dismisses the stored dialog.
 */
package app.bookshelf.sync;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class BackupDialogListener implements IDefaultFooterListener {
   final CloudSyncManager manager;
   final String title;
   final boolean autoSync;
   final boolean fromShelf;

   BackupDialogListener(CloudSyncManager manager, String title, boolean autoSync, boolean fromShelf) {
       this.manager = manager;
       this.title = title;
       this.autoSync = autoSync;
       this.fromShelf = fromShelf;
   }

   public void onEvent(int event, Object param) {
      ArrayMap statParams = new ArrayMap();
      boolean restoring = false;
      if(event == 11) {
         // Mode 1 is the same mode that RestoreDialogListener passes for its event 13.
         manager.restoreBackup(title, 1, autoSync, fromShelf);
         statParams.put("cli_res_type", "recovery");
         restoring = true;
      } else if(event == 12) {
         statParams.put("cli_res_type", "cancel");
      }

      // Unrecognised events also reach this line with restoring false, so they restart sync in an
      // automatic flow just like a cancel does.
      if(!restoring && this.autoSync) {
         manager.startSync(true);
      }

      statParams.put("page_type", this.fromShelf?"bookshelf-书架":"backup_set-书籍备份设置页面");
      statParams.put("page_name", this.fromShelf?"书架":"书籍备份设置页面");
      statParams.put("block_type", "window");
      statParams.put("block_name", "同步书籍备份弹窗2");
      BEvent.clickEvent(statParams, true, null);
      // Both the flag and the dialog reference are reset for every event, whichever button was
      // pressed.
      manager.dialogShown = false;
      if(manager.softUpdateInfo != null) {
         manager.softUpdateInfo.dismiss();
         this.manager.softUpdateInfo = null;
      }

   }
}
