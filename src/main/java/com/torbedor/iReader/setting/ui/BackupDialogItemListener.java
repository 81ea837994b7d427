/*
 * Reacts to a choice in the backup dialog, keyed on the item id arg3: 2 starts a cloud restore, 1
 * a cloud backup, and other ids do nothing. The first time each action is chosen a tip dialog is
 * shown instead, and its SPHelperTemp flag is set at once so later choices go straight to
 * CloudSyncManager; the tip's own listener starts the sync when its button event is 11. Either way
 * a click event naming the page, the action and the dialog block is sent through BEvent.
 */
package com.torbedor.iReader.setting.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import app.bookshelf.sync.CloudSyncManager;

/// <summary>
/// Handles item-click events on the backup/restore selection dialog.
/// </summary>
class BackupDialogItemListener implements OnZYItemClickListener
{
    final SettingBackupPresenter host;

    BackupDialogItemListener(SettingBackupPresenter host)
    {
        this.host = host;
    }

    @Override
    public void onItemClick(ZYDialog d, AdapterView<?> arg0, View arg1, int id, long arg3)
    {
        // Switches on arg3, the item id, not on the parameter named id.
        switch ((int) arg3)
        {
            case 2: // cloud restore
            {
                // The flag is set as soon as the tip dialog is shown, not when the user answers,
                // so closing the tip without confirming starts no sync now and still skips the tip
                // next time.
                boolean tipShown = SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_RESTORE_TIP", false);
                if (!tipShown)
                {
                    APP.showDialog(
                            APP.getString(R.string.bookshelf_sync_restore_title),
                            APP.getString(R.string.bookshelf_sync_restore_content),
                            R.array.shelf_sync_tip,
                            new RestoreSyncTipListener(this),
                            null);
                    SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_RESTORE_TIP", true);
                }
                else
                {
                    // Restore uses loginThenSync(false), whereas backup below uses
                    // startSync(false).
                    CloudSyncManager.getInstance().loginThenSync(false);
                }

                // Sent whether the tip or the sync ran, so every restore click is recorded once.
                ArrayMap<String, String> eventArgs = new ArrayMap<>();
                eventArgs.put("page_type", "backup_set");
                eventArgs.put("page_name", "书籍备份设置");
                eventArgs.put("cli_res_type", "recovery");
                eventArgs.put("block_type", "window");
                eventArgs.put("block_name", "书籍备份弹窗");
                eventArgs.put("status", "click");
                BEvent.clickEvent(eventArgs, true, null);
                break;
            }

            case 1: // cloud backup
            {
                // Backup has its own tip flag, separate from the restore one, so seeing one tip
                // does not hide the other.
                boolean tipShown = SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_TIP", false);
                if (!tipShown)
                {
                    APP.showDialog(
                            APP.getString(R.string.bookshelf_sync_tip_title),
                            APP.getString(R.string.bookshelf_sync_tip_content),
                            R.array.shelf_sync_tip,
                            new BackupSyncTipListener(this),
                            null);
                    SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_TIP", true);
                }
                else
                {
                    CloudSyncManager.getInstance().startSync(false);
                }

                ArrayMap<String, String> eventArgs = new ArrayMap<>();
                eventArgs.put("page_type", "backup_set");
                eventArgs.put("page_name", "书籍备份设置");
                eventArgs.put("cli_res_type", "backup");
                eventArgs.put("block_name", "书籍备份弹窗");
                eventArgs.put("block_type", "window");
                eventArgs.put("status", "click");
                BEvent.clickEvent(eventArgs, true, null);
                break;
            }

            default:
                break;
        }
    }
}
