package app.netlog;

import com.torbedor.iReader.tools.LOG;

/**
 * Listens to the upload of the channel-error log: logs its outcome.
 */
class ChannelErrorUploadListener implements LogFileUploader.UploadListener {

    @Override
    public void onBegin(LogFileUploader task) {
    }

    @Override
    public void onComplete(LogFileUploader task, boolean uploaded) {
        LOG.I("Monitor", "channel error log upload " + (uploaded ? "done" : "failed"));
    }
}
