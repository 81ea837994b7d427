/*
 * Posted when the network type is neither -1 nor 3 and non-wifi use is not yet allowed; shows a
 * prompt whose footer events go to WifiDialogListener.
 */
package com.torbedor.iReader.plugin;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class ShowWifiDialogRunnable implements Runnable {
    final PluginInstallTask installTask;

    ShowWifiDialogRunnable(PluginInstallTask task) {
        this.installTask = task;
    }

    public void run() {
        APP.showDialog(
                APP.getString(R.string.play_tip),
                APP.getString(R.string.no_wifi_tts_tip),
                new WifiDialogListener(this), null);
    }
}
