package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.bookshelf.sync.CloudSyncManager;

/// <summary>
/// Callback invoked when the user responds to the "cloud restore" first-time tip dialog.
/// </summary>
class RestoreSyncTipListener implements IDefaultFooterListener
{
    final BackupDialogItemListener owner;

    RestoreSyncTipListener(BackupDialogItemListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEvent(int which, Object data)
    {
        // Only code 11 runs login then sync. Other answers do nothing, and the restore tip's flag
        // is already saved, so it will not show again.
        if (which == 11) // confirmed
        {
            CloudSyncManager.getInstance().loginThenSync(false);
        }
    }
}
