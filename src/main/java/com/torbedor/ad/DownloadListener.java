/*
 * Finishes a resource download for the DownloadTask it was created with, releasing that task's
 * pending count and downloading mark.
 */
package com.torbedor.ad;

import app.util.FileUtils;
import app.util.Hooks;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class DownloadListener implements HttpEventListener {
    DownloadListener(final DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onHttpEvent(HttpTask req, int event, Object msg) {
        // Both handled events release the pending count and the downloading mark, so a later
        // intent can fetch the same URL again. Other events leave both set.
        switch (event) {
            case 0:
                task.service.decrementPending();
                task.service.removeDownloading(task.tmpPath);
                break;
            case 7:
                Hooks.recordError("LOG", "downloaded ad file res");
                // the file is downloaded to a temporary path first and moved into place afterwards
                if (FileUtils.fileExists(task.tmpPath)) {
                    // If the temporary file is missing, the cached path is left untouched.
                    FileUtils.moveFile(task.tmpPath, task.filePath);
                }

                task.service.decrementPending();
                task.service.removeDownloading(task.tmpPath);
                break;
        }
    }

    final DownloadTask task;
}
