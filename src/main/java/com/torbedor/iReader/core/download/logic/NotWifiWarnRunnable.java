/*
 * Shows a cancel/continue dialog on the current activity warning that the network is not Wi-Fi,
 * with WifiWarnFooterListener for the buttons and WifiWarnDismissListener for closing. The
 * one-element confirmed array is shared with both listeners, so the dismiss handler can tell a
 * confirmed close from any other.
 */
package com.torbedor.iReader.core.download.logic;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * 非 Wi-Fi 网络下提示用户是否继续并决定是否触发下载任务。
 */
class NotWifiWarnRunnable implements Runnable {
    final BatchDownloaderManager manager;
    final boolean[] confirmed;
    final Runnable onContinue;

    NotWifiWarnRunnable(BatchDownloaderManager batchDownloaderManager, boolean[] confirmed, Runnable runnable) {
        this.manager = batchDownloaderManager;
        this.confirmed = confirmed;
        this.onContinue = runnable;
    }

    @Override
    public void run() {
        // Without a current ActivityBase no dialog appears, neither listener runs, and onContinue
        // is never called.
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            return;
        }
        ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().setListenerResult(new WifiWarnFooterListener(this));
        ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().setDismissListener(new WifiWarnDismissListener(this));
        ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().showDialog(APP.getCurrActivity(),
                APP.getString(R.string.warn_network_not_wifi), APP.getString(R.string.ask_tital), "取消", "继续下载", true, true);
    }
}
