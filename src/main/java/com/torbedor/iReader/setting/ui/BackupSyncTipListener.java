package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.bookshelf.sync.CloudSyncManager;

/// <summary>
/// Callback invoked when the user responds to the "cloud backup" first-time tip dialog.
/// </summary>
class BackupSyncTipListener implements IDefaultFooterListener
{
    final BackupDialogItemListener owner;

    BackupSyncTipListener(BackupDialogItemListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEvent(int which, Object data)
    {
        // Only code 11 starts the backup. Any other answer leaves sync unstarted, and the tip will
        // not show again because its flag is already saved.
        if (which == 11) // confirmed
        {
            CloudSyncManager.getInstance().startSync(false);
        }
    }
}
