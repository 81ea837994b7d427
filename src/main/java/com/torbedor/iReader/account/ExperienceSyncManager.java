/*
 * Coordinates the reading-stats sync through one shared instance. startSync first reports the
 * local stats, then uploads or downloads depending on how long ago the last upload happened. The
 * upload runs on a background thread through UploadTask, and UploadListener passes the reply to
 * parseUploadResult. That method either retries the upload once or clears the local files and
 * downloads fresh stats, which DownloadListener swaps in. The httpTask field is shared with
 * UploadTask so stop() can cancel whichever request is running, and the cancelled flag blocks new
 * requests until the next startSync.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;

import org.json.JSONObject;

/**
 * Uploads the locally recorded reading records and downloads the
 * reading statistics of the current user.
 */
public final class ExperienceSyncManager extends ExperienceAccountBase {

    /**
     * Read directly by the listener classes, which check it for null before each call.
     */
    ExperienceSyncListener callback;
    private Thread uploadThread;
    /**
     * Set by stop() and cleared only by startSync.
     */
    private boolean cancelled = false;

    HttpEventListener uploadListener = new UploadListener(this);

    private static ExperienceSyncManager instance = null;

    public static ExperienceSyncManager getInstance() {
        if (instance == null) {
            synchronized (ExperienceSyncManager.class) {
                instance = new ExperienceSyncManager();
            }
        }

        return instance;
    }

    private ExperienceSyncManager() {
    }

    public synchronized void setCallback(ExperienceSyncListener listener) {
        callback = listener;
    }

    public synchronized ExperienceSyncListener getCallback() {
        return callback;
    }

    /**
     * Counts consecutive status 0 or 3 upload replies; reset by startSync and by any other status.
     */
    private int retryCount = 0;
    public synchronized void startSync(String userName) {
        retryCount = 0;
        cancelled = false;
        setUserName(userName);
        loadLocalStats();
        // When Device.getNetType() returns -1 the sync stops here, after the local stats have
        // already been reported.
        if (Device.getNetType() == -1) {
            return;
        }
        // Exp_Syn_Date holds the time of the last upload and Exp_Syn_Date_Length the interval in
        // ms, which defaults to 10000. Example: last upload 15000 ms ago with a 10000 ms interval
        // gives an upload; 5000 ms ago gives only a download. A stored date of 0 always leads to
        // an upload.
        long date = SPHelperTemp.getInstance().getLong("Exp_Syn_Date", 0);
        long duration = System.currentTimeMillis() - date;
        long dur = SPHelperTemp.getInstance().getLong("Exp_Syn_Date_Length", 10000);
        if (duration > dur) {
            upload();
        } else {
            download();
        }
    }

    CacheHttpChannel httpTask;

    public synchronized void stop() {
        if (httpTask != null) {
            httpTask.cancel();
            httpTask = null;
        }

        // Setting the flag after the cancel also makes a later upload or download call return
        // without sending anything.
        cancelled = true;
    }

    public synchronized void setAutoUpload(int autoUpload) {
        SPHelperTemp.getInstance().setInt("AutoUpload", autoUpload);
    }


    /**
     * Starts an upload only when isUploadDue is false and no earlier upload thread is still
     * running.
     */
    public synchronized void uploadIfNeeded(String userName) {
        setUserName(userName);
        if (!isUploadDue() && (uploadThread == null || !uploadThread.isAlive())) {
            upload();
        }
    }

    public synchronized void upload() {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        // The running request is cancelled even when the network or cancelled checks below then
        // return without starting a new one.
        if (httpTask != null) {
            httpTask.cancel();
            httpTask = null;
        }
        if (Device.getNetType() == -1) {
            return;
        }
        if (cancelled) {
            return;
        }
        // The upload time is recorded and AutoUpload is reset to 0 before the thread starts, so
        // the next startSync measures its interval from now.
        SPHelperTemp.getInstance().setLong("Exp_Syn_Date", System.currentTimeMillis());
        setAutoUpload(0);
        uploadThread = new Thread(new UploadTask(this), "Upload Exp");
        uploadThread.start();
    }

    /**
     * A fresh cache is built on each call, and the callback receives it even when the file is
     * missing, with its fields left null.
     */
    final void loadLocalStats() {
        ReadStatsCache stats = new ReadStatsCache();
        stats.load();
        notifyCallback(stats);
    }

    private void notifyCallback(ReadStatsCache stats) {
        if (callback != null) {
            callback.onStatsLoaded(stats);
        }
    }

    private boolean isUploadDue() {
        // The default is today's date, so with no stored value the method returns false; it
        // returns true when the stored value is 0 or a different date.
        int lastUpload = SPHelperTemp.getInstance().getInt("AutoUpload", Util.getCurrDate());
        return lastUpload == 0 || (lastUpload != Util.getCurrDate());
    }

    final void download() {
        // Without a user name, error 1 is reported and no request is made.
        if (TextUtils.isEmpty(userName)) {
            if (callback != null) {
                callback.onError(1);
            }
            return;
        }
        if (httpTask != null) {
            httpTask.cancel();
            httpTask = null;
        }
        if (cancelled) {
            return;
        }
        httpTask = new CacheHttpChannel();
        httpTask.setEventListener(new DownloadListener(this));
        // The download goes to a ".cache" sibling file, so the current backup stays readable until
        // DownloadListener swaps the files.
        httpTask.getFile(URL.appendURLParam(URL.URL_EXP_DOWN),
                AccountStatConstants.statBackupPath + ".cache");
    }

    void parseUploadResult(byte[] data) {
        try {
            // Decrypts and then decompresses, which is the reverse of the compress-then-encrypt
            // order in UploadTask.
            data = Util.desDecrypt(data, "DES_KEY_PLACEHOLDER");
            data = ZipUtil.decompress(data);

            String json = new String(data, "UTF-8");

            // The order id and the interval are reset before parsing, so they keep these values if
            // parsing fails below.
            SPHelperTemp.getInstance().setString("Exp_Syn_Date_OrderId", "");
            SPHelperTemp.getInstance().setLong("Exp_Syn_Date_Length", 10 * 1000);

            JSONObject resObj = new JSONObject(json);
            String nextOrderId = resObj.optString("nextOrderId", "");
            ExperienceOpenBookManager.getInstance().saveSyncOrderId(nextOrderId);
            int interval = resObj.optInt("intervalSecond", 10 * 1000);
            // The server sends the interval in seconds; for example, intervalSecond 30 is stored
            // as 30000 ms.
            SPHelperTemp.getInstance().setLong("Exp_Syn_Date_Length", interval * 1000);
            int status = resObj.optInt("status", 1);
            // Status 0 or 3 triggers one more upload; a second such reply in a row ends the sync
            // with no download.
            switch (status) {
            case 0:
            case 3:
                retryCount++;
                if (retryCount > 1) {
                    // 重试次数超过1次, 丢弃
                    return;
                }
                upload();
                break;
            // Status 1 is assumed when the field is absent, and it takes this branch.
            default:
                retryCount = 0;
                // clear the local records, then download the latest statistics after a short delay
                AccountStatConstants.clearStatFiles();
                ExperienceOpenBookManager.getInstance().setUserName(userName);
                // Blocks the thread that delivered the reply for three seconds before the download
                // starts.
                Thread.sleep(3000);
                download();
                break;
            }
        } catch (Exception e) {
            LOG.I("LOG", "ERROR..paserUploadForResult");
            if (callback != null) {
                callback.onError(2);
            }
        }
    }
}
