package app.netlog;

import com.torbedor.iReader.tools.LOG;

/**
 * Listens to the monitor log upload: logs its start and its outcome.
 */
class MonitorUploadListener implements MonitorUploader2.UploadListener {

    @Override
    public void onBegin(MonitorUploader2 task) {
        LOG.I("Monitor", "monitor log upload begins");
    }

    @Override
    public void onComplete(MonitorUploader2 task, boolean uploaded) {
        LOG.I("Monitor", "monitor log upload " + (uploaded ? "done" : "failed"));
    }
}
