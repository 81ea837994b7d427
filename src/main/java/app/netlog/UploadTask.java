/*
 * Runs one monitor upload on a worker thread: optionally reads the monitor config text and passes
 * it to MonitorReporter, then builds an uploader with the user's metadata and uploads
 * synchronously.
 */
package app.netlog;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.io.FileInputStream;
import java.io.InputStream;

import app.neterror.NetworkErrorUploader;

final class UploadTask implements Runnable {

    final boolean loadConfig;

    UploadTask(boolean checkFile) {
        this.loadConfig = checkFile;
    }

    @Override
    public void run() {
        LogFileUploader uploader = null;
        try {
            if (loadConfig) {
                MonitorReporter reporter = new MonitorReporter();
                InputStream is = null;
                // A config file at the external path takes precedence over the bundled asset.
                if (FILE.isExist(MonitorConfig.EXTERNAL_CONFIG_PATH)) {
                    is = new FileInputStream(MonitorConfig.EXTERNAL_CONFIG_PATH);
                } else {
                    is = APP.getAppContext().getAssets().open(MonitorConfig.INNER_CONFIG_FILE);
                }
                String str = Util.readString(is);
                reporter.reportSpaceInfo(str);
            }
            uploader = MonitorConfig.createUploader("{\"user_id\":\"" + Account.getInstance().getUserName() + "\"}");
            uploader.upload();
        } catch (Exception e) {
            // Any exception, including a failed config read, is recorded against the uploader's
            // address, or an empty one if the uploader was never created.
            String uploadUrl = "";
            if (uploader != null) {
                uploadUrl = uploader.getUploadUrl();
            }
            NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, e, 0);
        }

    }
}
