/*
 * Continues a DrmTokenTask after its chapter download. On success it moves on to the token
 * request, or straight to completion when the DownloadInfo says to skip DRM. On failure it passes
 * the download's value to reportFailure.
 */
package app.eltetro;

import com.torbedor.iReader.core.valviVio.bean.DownloadInfo;

import app.task.Observer2;
import app.task.Subject;

class DrmTokenDownloadListener implements Observer2 {

    final DrmTokenTask task;
    final DownloadInfo info;

    DrmTokenDownloadListener(DrmTokenTask task, DownloadInfo info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object value) {
        if (success) {
            if (!info.skipDrm)
                task.requestToken();
            else
                task.complete();
        } else
            task.reportFailure(value);
    }

}
