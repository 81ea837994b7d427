package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadCompleteHandler;

/**
 * Task to hide uninstall progress and notify UI.
 */
/* package */ class HideProgressTask implements Runnable {
    final UninstallThread uninstallThread;

    HideProgressTask(UninstallThread uninstallThread) {
        this.uninstallThread = uninstallThread;
    }

    @Override
    public void run() {
        // Dismiss the progress dialog and notify download complete handler
        APP.hideProgressDialog();
        // Sends the download task kept by the uninstall thread, after the dialog is hidden.
        DownloadCompleteHandler.sendDownloadMessage(uninstallThread.downloadTask);
    }
}
