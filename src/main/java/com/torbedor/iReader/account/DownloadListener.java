/*
 * Receives events from the statistics download channel: on event 0 it reports error 2 to the sync
 * callback, and on event 7 it swaps the downloaded file into place and reloads the stats.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class DownloadListener implements HttpEventListener {

    final ExperienceSyncManager manager;

    DownloadListener(ExperienceSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        switch (event) {
        case 0:
            if (manager.callback != null) {
                // Only the error code is reported; the existing backup file is left as it was.
                manager.callback.onError(2);
            }
            break;
        case 7:
            // The old backup is deleted first so the ".cache" download can take its name, then
            // loadLocalStats hands the new values to the callback.
            FILE.delete(AccountStatConstants.statBackupPath);
            FILE.rename(AccountStatConstants.statBackupPath + ".cache", AccountStatConstants.statBackupPath);
            manager.loadLocalStats();
            break;
        default:
            break;
        }
    }

}
