/*
 * Holds the monitor upload settings and builds uploaders for them. The timeout, error-upload
 * address, size limit and enable flag persist through SPHelper; address and size are also cached
 * in static fields that setters fill and getters load lazily with defaults. startUpload runs an
 * UploadTask on a new named thread, and the two factory methods pair a log directory and channel
 * with a listener and an options bundle.
 */
package app.netlog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;

import app.upload2.AppTopics;

public class MonitorConfig {


    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;


    public static final String EMPTY = "";
    /**
     * 默认上报大小
     */
    public static final int DEFAULT_MAX_SIZE = 100 * 1024;

    /** 上报地址 */
    public static String uploadUrl;
    /**
     * Cached limit; zero or negative means not yet loaded, so getMaxSize reads storage again.
     */
    public static int maxSize;

    /**
     * 内部配置文件
     */
    public static final String INNER_CONFIG_FILE = "inner_monitor_config.txt";

    /**
     * 外部配置文件
     */
    @SuppressLint("SdCardPath")
    public static final String EXTERNAL_CONFIG_PATH = "/sdcard/monitor.conf";

    /**
     * 监控上传线程
     */
    public static final String THREAD_NAME = "Thread_MonitorUpload";


    public static final String KEY_TIMEOUT = "mt_channel_err_timeout";
    public static final String KEY_UPLOAD_URL = "mt_channel_err_upload_url";
    public static final String KEY_CHANNEL_MAXSIZE = "mt_channel_err_maxsize";
    public static final String KEY_UPLOAD_ENABLE = "mt_channel_err_upload_enable";

    public static final String DEFAULT_UPLOAD_URL = URL.URL_LOG_AGENT;

    /**
     * Applies the timeout to ChannelErrorMonitor at once and persists it for getTimeout, which
     * returns 0 if never set.
     */
    public static void setTimeout(long time) {
        ChannelErrorMonitor.setTimeout(time);
        SPHelper.getInstance().setLong(KEY_TIMEOUT, time);
    }

    protected static long getTimeout() {
        return SPHelper.getInstance().getLong(KEY_TIMEOUT, 0);
    }

    public static void setUploadUrl(String url) {
        // Empty addresses are ignored, keeping the previous cached and stored value.
        if (!TextUtils.isEmpty(url)) {
            uploadUrl = url;
            SPHelper.getInstance().setString(KEY_UPLOAD_URL, url);
        }
    }

    protected static String getUploadUrl() {
        // An empty cache falls back to storage, then to DEFAULT_UPLOAD_URL.
        if (TextUtils.isEmpty(uploadUrl))
            uploadUrl = SPHelper.getInstance().getString(KEY_UPLOAD_URL, DEFAULT_UPLOAD_URL);
        return uploadUrl;
    }

    public static void setMaxSize(int size) {
        // Non-positive sizes are ignored.
        if (size > 0) {
            maxSize = size;
            SPHelper.getInstance().setInt(KEY_CHANNEL_MAXSIZE, size);
        }

    }

    public static int getMaxSize() {
        if (maxSize <= 0)
            maxSize = SPHelper.getInstance().getInt(KEY_CHANNEL_MAXSIZE, DEFAULT_MAX_SIZE);
        return maxSize;
    }

    protected static boolean isUploadEnabled() {
        // Disabled unless setUploadEnabled(true) has been stored.
        return SPHelper.getInstance().getBoolean(KEY_UPLOAD_ENABLE, false);
    }

    public static void setUploadEnabled(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_UPLOAD_ENABLE, enable);
    }


    public static final void startUpload(boolean checkFile) {
        // checkFile goes to UploadTask, where it decides whether the config text is read and
        // reported before uploading.
        Thread thread = new Thread(new UploadTask(checkFile));
        thread.setName(MonitorConfig.THREAD_NAME);
        thread.start();
    }

    private static final Bundle buildMetaBundle(String metaData) {
        Bundle bundle = new Bundle();
        bundle.putString(LogFileUploader.KEY_META_DATA, metaData);
        // Compressed, encrypted, at most two files, and no maxSize key, so loadOptions sets 0 and
        // upload applies no size limit.
        bundle.putBoolean(LogFileUploader.KEY_COMPRESS, true);
        bundle.putBoolean(LogFileUploader.KEY_ENCRYPT, true);
        bundle.putInt(LogFileUploader.KEY_MAX_FILES, LogFileUploader.DEFAULT_MAX_FILES);
        return bundle;
    }

    private static final Bundle buildDefaultBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LogFileUploader.KEY_COMPRESS, true);
        bundle.putBoolean(LogFileUploader.KEY_ENCRYPT, true);
        // Error uploads take up to three files and are capped by the stored size limit, 102400
        // bytes by default.
        bundle.putInt(LogFileUploader.KEY_MAX_FILES, 3);
        bundle.putInt(LogFileUploader.KEY_MAX_SIZE, getMaxSize());
        return bundle;
    }


    /**
     * 创建监控日志上传器
     *
     * @param metaData 附带上传的元数据
     * @return uploader
     */
    public static final LogFileUploader createUploader(String metaData) {
        // The passed address only becomes the upload URL if this channel matches AppTopics.FAILED;
        // otherwise the constructor builds one.
        LogFileUploader uploader = new LogFileUploader(PATH.getMonitorLogPath(), EMPTY, URL.URL_LOG_AGENT, AppTopics.NETWORKING_EXCEPTION);
        uploader.setListener(new MonitorUploadListener());
        uploader.loadOptions(buildMetaBundle(metaData));
        return uploader;
    }

    public static final LogFileUploader createErrorUploader() {
        LogFileUploader uploader = null;
        try {
            // This channel makes the constructor use the configured error address directly as the
            // upload URL.
            uploader = new LogFileUploader(PATH.getMonitorHttpChannelErrLogPath(), EMPTY, getUploadUrl(), AppTopics.FAILED);
            uploader.setListener(new ChannelErrorUploadListener());
            uploader.loadOptions(buildDefaultBundle());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return uploader;
    }


}
