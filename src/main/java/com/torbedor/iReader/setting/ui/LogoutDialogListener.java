package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.bookshelf.sync.CloudSyncManager;

/// <summary>
/// Callback invoked when the user confirms or cancels the logout dialog.
/// </summary>
class LogoutDialogListener implements IDefaultFooterListener
{
    final SettingPresenter owner;

    LogoutDialogListener(SettingPresenter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEvent(int which, Object data)
    {
        // 11 is the confirm code. Any other answer leaves the account signed in and changes
        // nothing.
        boolean isConfirm = (which == 11);
        if (isConfirm)
        {
            // Cancel all in-progress downloads before clearing account state.
            BatchDownloaderManager.instance().stopAllDownloads();
            Account.getInstance().logout();

            // The owner's view must be a FragmentSetting, or this cast throws.
            FragmentSetting fragment = owner.mView;
            fragment.onLogout();

            CloudSyncManager.getInstance().discardRestore();
        }
    }
}
