/*
 * Resets all settings to defaults once the user confirms with code 11. The general and read
 * configs are reset and reloaded. The theme, screen filter, bookmark status and open modes then
 * follow the new defaults, and the activity is finished. Finally the presenter compares night mode
 * and skin against their earlier values.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.PDF.ui.BookmarkDbHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.OpenModeManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ResetConfirmListener implements IDefaultFooterListener {
    final BackupMenuItemClickListener listener;

    ResetConfirmListener(BackupMenuItemClickListener listener) {
        this.listener = listener;
    }

    // 确认恢复默认设置之后的消息响应函数
    @Override
    public void onEvent(int code, Object obj) {
        if (code != 1) {
            Boolean reset = code == 11;
            if (reset) {
                // The old skin is saved before the reset, so refreshThemeIfChanged can compare it
                // with the default skin afterwards.
                listener.presenter.lastSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
                // 正在恢复默认设置，请稍候......
                APP.showToast(R.string.tip_hint_resetting);
                ConfigMgr.getInstance().getGeneralConfig().reset();
                ConfigMgr.getInstance().getReadConfig().reset();
                // Reloading after both resets means the theme and filter below read the default
                // values.
                ConfigMgr.getInstance().load();
                APP.appIsLock = false;
                // Any failure while unregistering the receiver, such as it no longer being
                // registered, is ignored so the reset continues.
                try {
                    if (APP.receiver != null) {
                        APP.getAppContext().unregisterReceiver(APP.receiver);
                    }
                } catch (Throwable e) {
                }
                APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                listener.presenter.getView().getActivity().finish();
                // The filter follows the reset mProtectEyes value: it is started when that value
                // is on and stopped when it is off.
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ScreenFilterService.startFilter(listener.presenter.getView().getActivity());
                } else {
                    ScreenFilterService.stopFilter(listener.presenter.getView().getActivity());
                }
                BookmarkDbHelper.getInstance().resetStatus();
                OpenModeManager.getInstance().clearOpenModes();
                APP.showToast(R.string.tip_reset_state);

                listener.presenter.refreshThemeIfChanged();
            }
        }
    }
}
