/*
 * Dispatches taps on the backup menu built by SettingBackupPresenter. Each tap closes the menu and
 * logs a "backup" event with the item id. By that id it then backs up, restores or resets
 * defaults. Backup and restore check for iReader.db in the backup directory. When that file
 * exists, the user confirms through BackupConfirmListener or RestoreConfirmListener. Reset always
 * asks through ResetConfirmListener. These listeners reach the presenter through this listener's
 * field.
 */
package com.torbedor.iReader.setting.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.io.File;

class BackupMenuItemClickListener implements OnZYItemClickListener {
    final SettingBackupPresenter presenter;

    BackupMenuItemClickListener(SettingBackupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int i, long id) {
        // The menu is closed first for every id, including ids that match no case below.
        presenter.dialog.dismiss();
        ArrayMap<String, String> args = new ArrayMap<>();
        // The long id becomes a string for the string-valued event arguments, e.g. id 3 is sent as
        // "3".
        args.put("set", id + "");
        BEvent.event("backup", args);
        switch ((int) id) {
            // 备份
            case 2:
                BEvent.event("mu050401");
                File f = new File(PATH.getBackupDir() + "iReader.db");
                boolean bExist = f.exists();
                if (bExist) {
                    // Util.mDate is a shared Date, set here to the existing backup's modification
                    // time so it can be formatted into the overwrite prompt.
                    Util.mDate.setTime(f.lastModified());
                    APP.showDialog(APP.getString(R.string.backup_information), APP.getString(R.string.confirm_cover_curr_backup) + "\n" + Util.mDateFormatter.format(Util.mDate) + "\n" + APP.getString(R.string.confirm_curr_backup), new BackupConfirmListener(this), "bak");
                } else {
                    // With no earlier backup there is nothing to overwrite, so the backup starts
                    // at once without a prompt. True selects backup mode, while the restore path
                    // passes false.
                    ConfigMgr.getInstance().mBakDBBookOpening = true;
                    new BackupRestoreTask(true, PATH.getBackupDir(), "bak").start();
                }
                break;
            // 恢复
            case 3:
                BEvent.event("mu050501");
                File bf = new File(PATH.getBackupDir() + "iReader.db");
                boolean bf_exsit = bf.exists();
                // Restore needs an existing backup file. Without one, only a toast is shown and no
                // dialog opens.
                if (!bf_exsit) {
                    Util.mDate.setTime(System.currentTimeMillis());
                    APP.showToast(R.string.confirm_curr_backUp_exsit);
                } else {
                    Util.mDate.setTime(bf.lastModified());
                    APP.showDialog(APP.getString(R.string.setting_soft_recovery), (APP.getResources().getString(R.string.curr_backup_now) + " \n" + Util.mDateFormatter.format(Util.mDate)), new RestoreConfirmListener(this), "restore");
                }
                break;
            // 恢复默认设置
            case 4:
                BEvent.event("mu0507");
                APP.showDialog(APP.getString(R.string.reset_default_setting), APP.getString(R.string.tip_reset), new ResetConfirmListener(this), "reset");
                break;
            default:
                break;
        }
    }
}
