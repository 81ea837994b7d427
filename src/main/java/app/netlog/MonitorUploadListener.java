package app.netlog;

import com.torbedor.iReader.tools.LOG;

/**
 * Listens to the monitor log upload: logs its start and its outcome.
 */
class MonitorUploadListener implements LogFileUploader.UploadListener {

    @Override
    public void onBegin(LogFileUploader task) {
        LOG.I("Monitor", "monitor log upload begins");
    }

    @Override
    public void onComplete(LogFileUploader task, boolean uploaded) {
        LOG.I("Monitor", "monitor log upload " + (uploaded ? "done" : "failed"));
    }
}
