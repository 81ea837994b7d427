/*
 * Handles the footer buttons of the first sync-backup dialog. Event 11 restores in mode 0 (logged
 * as "hold"), event 13 restores in mode 1 (logged as "empty"), and event 12 cancels. Unless a
 * restore was started, an automatic flow restarts sync. Every event then logs a click tagged with
 * this dialog's name, clears dialogShown and dismisses the stored dialog.
 */
package app.bookshelf.sync;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class RestoreDialogListener implements IDefaultFooterListener {
   final CloudSyncManager manager;
   final String title;
   final boolean autoSync;
   final boolean fromShelf;

   RestoreDialogListener(CloudSyncManager manager, String title, boolean autoSync, boolean fromShelf) {
       this.manager = manager;
       this.title = title;
       this.autoSync = autoSync;
       this.fromShelf = fromShelf;
   }

   public void onEvent(int event, Object param) {
      ArrayMap statParams = new ArrayMap();
      boolean skipSync = false;

      if (event == 11) {
         // The stored title, auto-sync flag and origin flag are passed through unchanged; only the
         // mode differs between 11 and 13.
         this.manager.restoreBackup(this.title, 0, this.autoSync, this.fromShelf);
         statParams.put("cli_res_type", "hold");
         skipSync = true;
      } else if (event == 13) {
         this.manager.restoreBackup(this.title, 1, this.autoSync, this.fromShelf);
         statParams.put("cli_res_type", "empty");
         skipSync = true;
      } else if (event == 12) {
         statParams.put("cli_res_type", "cancel");
      }

      // Event 12 and any unrecognised event arrive here with skipSync false.
      if (!skipSync && this.autoSync) {
         this.manager.startSync(true);
      }

      statParams.put("page_type", this.fromShelf ? "bookshelf-书架" : "backup_set-书籍备份设置页面");
      statParams.put("page_name", this.fromShelf ? "书架" : "书籍备份设置页面");
      statParams.put("block_type", "window");
      statParams.put("block_name", "同步书籍备份弹窗1");
      BEvent.clickEvent(statParams, true, null);

      // As in BackupDialogListener, the manager's dialog state is reset for every event.
      this.manager.dialogShown = false;
      if (this.manager.softUpdateInfo != null) {
         this.manager.softUpdateInfo.dismiss();
         this.manager.softUpdateInfo = null;
      }
   }
}
