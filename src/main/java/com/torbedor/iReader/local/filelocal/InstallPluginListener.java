/*
 * Dialog footer callback for the PDF plugin prompt: event 11 starts the plugin from its download
 * path on the current activity, while event 1 and every other code do nothing.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class InstallPluginListener implements IDefaultFooterListener {
    final FileLocalManager manager;

    InstallPluginListener(FileLocalManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int what, Object msg) {
        switch (what) {
            case 1:
                break;
            case 11:
                String savePath = FileDownloadConfig.getDownloadFullPath("pluginwebdiff_pdf");
                Plugin.startPlugin(APP.getCurrActivity(), new String[]{savePath});
                break;
        }
    }
}
