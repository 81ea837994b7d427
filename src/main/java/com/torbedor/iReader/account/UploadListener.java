/*
 * Handles events from the upload request: on event 0 it still downloads the stats, and on event 6
 * it passes the reply bytes to parseUploadResult.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class UploadListener implements HttpEventListener {

    final ExperienceSyncManager manager;

    UploadListener(ExperienceSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        switch (event) {
        case 0:
            manager.download();
            break;
        case 6:
            // The event object is expected to be the raw reply body, which is still compressed and
            // encrypted.
            byte[] data = (byte[]) obj;
            manager.parseUploadResult(data);
            break;
        default:
            break;
        }
    }

}
