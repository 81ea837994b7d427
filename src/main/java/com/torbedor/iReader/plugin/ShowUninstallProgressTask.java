/*
 * Runnable that, when run, shows the app-wide progress dialog with the plugin-uninstalling
 * message; it is built around the install manager that coordinates the uninstall.
 */
package com.torbedor.iReader.plugin;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * Task to show uninstall progress prompt.
 */
/* package */ class ShowUninstallProgressTask implements Runnable {
    final PluginInstallManager installer;

    ShowUninstallProgressTask(PluginInstallManager installer) {
        this.installer = installer;
    }

    @Override
    public void run() {
        APP.showProgressDialog(APP.getString(R.string.plugin_uninstalling));
    }
}
