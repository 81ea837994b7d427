/*
 * Download task for a config backup. init appends URL parameters and remembers the target path,
 * and once the download finishes the zip is unpacked into the shared-preferences directory. On
 * success the zip is deleted, the listener is notified and message 621 is sent through APP. An
 * unzip failure or a download error reports failure to the listener instead.
 */
package download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ZipUtil;

public class RestoreTask extends DownloadTask {
    private String backupPath;
    private BackupListener listener;

    @Override
    public void init(String url, String path, int resId, boolean checkDuplicate) {
        url = "" + URL.appendURLParam(url);
        backupPath = path;
        super.init(url, path, resId, checkDuplicate);
    }

    @Override
    protected void onError() {
        // The base error handling runs first, and only then are the listener's toast and cleanup
        // triggered.
        super.onError();
        if (listener != null) {
            listener.onFailure(BackupType.RESTORE);
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        ZipUtil zip = new ZipUtil();
        boolean success = zip.unzipFile(backupPath, PATH.getSharePrefsDir(), true);
        if (success) {
            // Deletes the downloaded zip. BackupListenerImpl then deletes configPath as well,
            // which is the same file when BackupManager started the restore.
            FILE.delete(backupPath);
            if (listener != null) {
                listener.onSuccess(BackupType.RESTORE);
            }
            APP.sendEmptyMessage(621);
        } else {
            if (listener != null) {
                listener.onFailure(BackupType.RESTORE);
            }
        }
    }

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }
}
