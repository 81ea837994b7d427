/*
 * Handles the confirm dialog for overwriting an existing backup. Only code 11 with the "bak" tag
 * acts: it flags a backup in progress on ConfigMgr, then starts a BackupRestoreTask in backup mode
 * (true) on the backup directory.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class BackupConfirmListener implements IDefaultFooterListener {
    final BackupMenuItemClickListener listener;

    BackupConfirmListener(BackupMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(int code, Object obj) {
        if (code != 1) {
            Boolean reset = code == 11;
            if (obj == "bak" && reset) {
                ConfigMgr.getInstance().mBakDBBookOpening = true;
                new BackupRestoreTask(true, PATH.getBackupDir(), (String) obj).start();
            }
        }
    }
}
