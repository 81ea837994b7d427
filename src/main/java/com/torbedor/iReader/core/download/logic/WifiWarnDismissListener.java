/*
 * When the non-Wi-Fi dialog closes without the continue button having set the shared flag, every
 * download is stopped.
 */
package com.torbedor.iReader.core.download.logic;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

/**
 * 弹窗关闭回调，如果用户未确认则取消后续下载。
 */
class WifiWarnDismissListener implements IDismissListener {
    final NotWifiWarnRunnable warnRunnable;

    WifiWarnDismissListener(NotWifiWarnRunnable notWifiWarnRunnable) {
        this.warnRunnable = notWifiWarnRunnable;
    }

    @Override // com.torbedor.iReader.ui.view.widget.dialog.IDismissListener
    public void onDismiss(DialogInterface dialogInterface, Object obj) {
        // confirmed[0] is set by WifiWarnFooterListener before onContinue runs, so a confirmed
        // dialog that later closes keeps its downloads.
        if (!this.warnRunnable.confirmed[0]) {
            this.warnRunnable.manager.stopAllDownloads();
        }
    }
}
