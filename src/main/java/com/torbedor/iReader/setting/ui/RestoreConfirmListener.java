/*
 * Handles the confirm dialog for restoring a backup. Only code 11 with the "restore" tag acts. It
 * first saves the current skin on the presenter so a later skin change can be detected, then
 * starts a BackupRestoreTask in restore mode (false) from the backup directory.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class RestoreConfirmListener implements IDefaultFooterListener {
    final BackupMenuItemClickListener listener;

    RestoreConfirmListener(BackupMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(int code, Object obj) {
        if (code != 1) {
            Boolean reset = code == 11;
            if (obj == "restore" && reset) {
                listener.presenter.lastSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
                new BackupRestoreTask(false, PATH.getBackupDir(), (String) obj).start();
            }
        }
    }
}
