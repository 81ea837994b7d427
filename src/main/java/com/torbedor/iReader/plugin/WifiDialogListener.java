/*
 * Handles the prompt's footer events: codes 1 and 12 only end loading, code 11 allows non-wifi use
 * app-wide and loads the plugin class, and any other code is ignored.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class WifiDialogListener implements IDefaultFooterListener {
    final ShowWifiDialogRunnable dialogTask;

    WifiDialogListener(ShowWifiDialogRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onEvent(int what, Object arg1) {
        switch (what) {
            case 1:
            case 12:
                if (dialogTask.installTask.listener != null) {
                    this.dialogTask.installTask.listener.onLoadEnd();
                }
                break;
            case 11:
                // Set before loading, so later runs skip the prompt even if this class load fails.
                APP.mIsWifiPlay = true;
                if (!this.dialogTask.installTask.plugin.loadPluginClass(this.dialogTask.installTask.host, this.dialogTask.installTask.listener)) {
                    return;
                }
                break;
        }
    }
}
