package app.netlog;

import com.torbedor.iReader.tools.LOG;

/**
 * Listens to the upload of the channel-error log: logs its outcome.
 */
class ChannelErrorUploadListener implements MonitorUploader2.UploadListener {

    @Override
    public void onBegin(MonitorUploader2 task) {
    }

    @Override
    public void onComplete(MonitorUploader2 task, boolean uploaded) {
        LOG.I("Monitor", "channel error log upload " + (uploaded ? "done" : "failed"));
    }
}
