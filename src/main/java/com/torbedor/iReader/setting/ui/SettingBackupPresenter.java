/*
 * Presenter for the backup settings fragment. It builds the backup and shelf-data menus, keeping
 * the open menu in a field its listeners can dismiss. It also reacts to handler messages that
 * refresh the theme, install an update or reload config. Night mode is recorded in onCreate, and
 * the skin is recorded by the confirm listeners before a restore or reset. From these,
 * refreshThemeIfChanged tells the view about a night-mode change and restores the skin when it
 * differs.
 */
package com.torbedor.iReader.setting.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingBackupPresenter extends FragmentPresenter<FragmentSettingBackup> {
    /**
     * The menu dialog currently built. It is replaced each time a menu is shown, and
     * BackupMenuItemClickListener dismisses it on every tap.
     */
    AlertDialog dialog;
    private ListDialogHelper dialogHelper;
    private OnZYItemClickListener itemClickListener = new BackupMenuItemClickListener(this);
    /**
     * Night mode as last seen, set in onCreate and updated only when refreshThemeIfChanged finds a
     * change.
     */
    private boolean nightMode;
    /**
     * Skin saved by RestoreConfirmListener and ResetConfirmListener before they change settings,
     * and compared in refreshThemeIfChanged.
     */
    String lastSkin;

    public SettingBackupPresenter(FragmentSettingBackup ui) {
        super(ui);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 910037:
                refreshThemeIfChanged();
                handled = true;
                break;
            case 1111113:
                // As in Settings: the tip counts as shown, and the update is the user's own, so installPatchedApk installs it once.
                SoftUpdateManager.saveTipsTime();
                SoftUpdateManager.setAutoCheck(false);
                SoftUpdateManager.updateWifiDownloadFlags();
                SoftUpdateManager.installPatchedApk(getView().getActivity());
                handled = true;
                break;
            case 2004:
                // Reloads config first, then applies the loaded skin and the eye-protection
                // filter. The filter calls use the application context, not the view's activity.
                ConfigMgr.getInstance().load();

                APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ScreenFilterService.startFilter(APP.getAppContext());
                } else {
                    ScreenFilterService.stopFilter(APP.getAppContext());
                }
                handled = true;
                break;
            default:
                break;
        }

        // Codes this presenter does not handle fall through to the base presenter.
        return handled || super.handleMessage(msg);
    }
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    final void refreshThemeIfChanged() {
        // Only a real change sends message 910029 with the new night flag and notifies
        // GlobalObserver. An unchanged flag sends nothing.
        if (nightMode != ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            Message msg = getView().getHandler().obtainMessage();
            msg.what = 910029;
            msg.obj = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            getView().getHandler().sendMessage(msg);
            GlobalObserver.getInstance().notifyNightChange();
        }
        // An empty skin, or one that differs from lastSkin, schedules SkinRestoreTask on the UI
        // thread. For example, lastSkin "a" and current "b" runs it. A null lastSkin with a
        // non-empty skin also runs it, because equals(null) is false.
        if (TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) ||
                !ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(lastSkin)) {
            PluginRely.runOnUiThread(new SkinRestoreTask(this));
        }
    }

    public void showBackupMenu() {
        // LinkedHashMap keeps insertion order, so the items appear as backup, restore, reset. Keys
        // 2, 3 and 4 are the ids that BackupMenuItemClickListener switches on.
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(2, APP.getString(R.string.setting_soft_backUp));
        map.put(3, APP.getString(R.string.setting_soft_recovery));
        map.put(4, APP.getString(R.string.setting_data_reset));
        dialogHelper = new ListDialogHelper(getView().getActivity(), map);
        dialog = dialogHelper.buildDialogSys(getView().getActivity(), itemClickListener);
        dialog.show();
    }

    public void showRestoreMenu() {
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(1, APP.getString(R.string.setting_shelf_data_backup));
        map.put(2, APP.getString(R.string.setting_shelf_data_restore));
        dialogHelper = new ListDialogHelper(getView().getActivity(), map);
        // This menu uses keys 1 and 2, which BackupDialogItemListener handles, not the backup listener.
        OnZYItemClickListener listener = new BackupDialogItemListener(this);
        dialog = dialogHelper.buildDialogSys(getView().getActivity(), listener);
        dialog.show();
    }

    public void handleConfigChange(Configuration newConfig) {
        // The open menu is dismissed on a configuration change only in multi-window mode, and only
        // once a menu has been built.
        if (APP.isInMultiWindowMode && dialogHelper != null) {
            dialogHelper.tryDimissAlertDialog();
        }
    }
}
