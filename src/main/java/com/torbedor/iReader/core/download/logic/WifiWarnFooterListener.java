/*
 * Acts on the non-Wi-Fi dialog's button events: event 12 stops all downloads, and event 11
 * confirms and continues.
 */
package com.torbedor.iReader.core.download.logic;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * 弹窗按钮点击回调，用于处理继续或取消下载流程。
 */
class WifiWarnFooterListener implements IDefaultFooterListener {
    final NotWifiWarnRunnable warnRunnable;

    WifiWarnFooterListener(NotWifiWarnRunnable notWifiWarnRunnable) {
        this.warnRunnable = notWifiWarnRunnable;
    }

    @Override // com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener
    public void onEvent(int i, Object obj) {
        if (i == 12) {
            this.warnRunnable.manager.stopAllDownloads();
        } else if (i == 11) {
            // Setting the flag first keeps the dismiss listener from stopping downloads, and the
            // static sNetworkChecked records the confirmation on the manager.
            this.warnRunnable.confirmed[0] = true;
            BatchDownloaderManager.sNetworkChecked = true;
            // With net type -1 a toast is shown and onContinue is skipped, yet the confirmation
            // flags stay set.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.reminder_update_fail);
            } else if (this.warnRunnable.onContinue != null) {
                this.warnRunnable.onContinue.run();
            }
        }
    }
}
