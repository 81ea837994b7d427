/*
 * Collects log files from a directory and picks the newest ones within a file count and an
 * optional byte limit. It can zip them with metadata and encrypt the zip, then posts the bytes and
 * reads a JSON code from the reply. The constructor fixes the directory, suffix, channel and
 * address, loadOptions sets compression, encryption and limits, and upload runs the whole pipeline
 * on the calling thread. Staging files under the cache directories are deleted in upload's finally
 * block. Exceptions caught in upload are recorded with NetworkErrorUploader instead of thrown, and
 * an optional listener hears the start and the outcome.
 */
package app.netlog;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.LogEncryptor;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import reportcommon.ApiUrls;
import app.neterror.NetworkErrorUploader;
import app.upload2.AppTopics;
import app.upload2.HttpClient;
import app.util2.FileUtils;

/**
 * 文件日志上报类
 */
public class LogFileUploader {

    public static final String TAG = "MonitorUploader";

    /**
     * 是否压缩
     */
    public static final String KEY_COMPRESS = "compress";

    /**
     * 是否加密
     */
    public static final String KEY_ENCRYPT = "encrypt";

    /**
     * 扩展元数据
     */
    public static final String KEY_META_DATA = "metaData";

    /**
     * 上报的最多日志文件数
     */
    public static final String KEY_MAX_FILES = "maxFiles";

    /**
     * 可上报的最大文件大小
     */
    public static final String KEY_MAX_SIZE = "maxSize";

    /**
     * 默认上报日志最大数
     */
    public static final int DEFAULT_MAX_FILES = 2;

    /**
     * 字符编码集
     */
    protected static final String CHARSET = "utf-8";

    /**
     * 默认空值
     */
    protected static final String EMPTY = "";

    /**
     * 加密文件名
     */
    protected static final String ENCRYPTED_ZIP_NAME = "menc.zip";

    /**
     * 压缩包中的日志条目名
     */
    protected static final String LOG_DATA_ENTRY = "LogData";

    /**
     * 压缩包中的元数据条目名
     */
    protected static final String META_DATA_ENTRY = "MetaData";

    /**
     * 文件路径
     */
    protected String logPath;

    /**
     * 扩展信息
     */
    protected String metaData;

    /**
     * 上传地址
     */
    protected String uploadUrl;

    /**
     * When this matches AppTopics.FAILED ignoring case, the router key becomes the upload address;
     * uploadFile also passes it as the first argument to postForBody.
     */
    protected String channel;

    /**
     * 是否压缩
     */
    protected boolean compress;

    /**
     * 是否加密
     */
    protected boolean encrypt;

    /**
     * Optional; gets onBegin at the start of upload and onComplete from its finally block,
     * including after early returns.
     */
    protected UploadListener listener;

    /**
     * 需要被上传的文件后缀
     */
    protected String fileSuffix;

    /**
     * 最多上传的文件个数
     */
    protected int maxFiles;

    /**
     * 可上传的最大大小
     */
    protected int maxSize;

    public LogFileUploader(String logPath, String fileSuffix, String routerKey, String channel) {
        super();
        this.logPath = logPath;
        this.channel = channel;
        this.fileSuffix = fileSuffix;
        if (AppTopics.FAILED.equalsIgnoreCase(channel)) {// 该渠道直接使用传入的地址
            this.uploadUrl = routerKey;
        } else {// 其他渠道使用统一的日志接口地址
            // The address is the API base plus the account user name, with the current time in
            // milliseconds appended straight after it.
            this.uploadUrl = ApiUrls.getBaseUrl() + "log_agent/pflog?user_id=" + Account.getInstance().getUserName() + ""
                    + System.currentTimeMillis();
        }

        // Rejects an empty path, channel or address, so any constructed instance has all three.
        if (TextUtils.isEmpty(this.logPath) || TextUtils.isEmpty(channel) || TextUtils.isEmpty(uploadUrl)) {
            throw new IllegalArgumentException("MonitorUpload <init>");
        }
    }

    /**
     * Bundle.getBoolean defaults to false; maxFiles defaults to 2 and maxSize to 0, which upload
     * treats as no size limit. Call this before upload: without it maxFiles stays 0, every file
     * falls outside the window and upload returns early.
     */
    public void loadOptions(Bundle options) {
        compress = options.getBoolean(KEY_COMPRESS);
        encrypt = options.getBoolean(KEY_ENCRYPT);
        metaData = options.getString(KEY_META_DATA);
        maxFiles = options.getInt(KEY_MAX_FILES, DEFAULT_MAX_FILES);
        maxSize = options.getInt(KEY_MAX_SIZE, 0);
    }

    public void upload() {
        boolean sizeLimitRequest = maxSize != 0;
        LOG.E("LOG", "MonitorLogPath:" + logPath);
        LOG.E("LOG", "MonitorLogUploadUrl:" + uploadUrl);
        LOG.E("LOG", "MonitorLogMaxSize:" + maxSize);
        LOG.E("LOG", "MonitorLogCompress:" + compress);
        LOG.E("LOG", "MonitorLogEncrypt:" + encrypt);
        // zipPath is the staging file for zipped or copied data; uploadPath receives the encrypted
        // copy when encryption is on.
        String zipPath = PATH.getCacheDirInternal() + EMPTY;
        String uploadPath = PATH.getCacheDir() + ENCRYPTED_ZIP_NAME;
        // 只有进入上传阶段后才删除待上传文件
        String uploadedPath = null;
        boolean uploaded = false;
        try {
            if (listener != null) {
                listener.onBegin(this);
            }
            List<File> logFiles = listLogFiles();
            // A missing directory gives null and an empty one an empty list; both end here with a
            // recorded error.
            if (logFiles == null || logFiles.isEmpty()) {
                LOG.E("LOG", "No file to upload");
                NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, new NullPointerException("No file to upload"), 0);
                return;
            }
            // Ascending numeric order puts the highest-numbered files last, so the windows below
            // take from the end.
            Collections.sort(logFiles, new FileNumberComparator(this));
            int fileNumber = logFiles.size();
            // Keeps only the last maxFiles files; e.g. 5 files named 1 to 5 with maxFiles 3 give
            // startPos 2 and the window 3, 4, 5.
            int startPos = fileNumber > maxFiles ? fileNumber - maxFiles : 0;
            List<File> oldFiles = logFiles.subList(startPos, logFiles.size());
            if (oldFiles.isEmpty()) {
                NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, new NullPointerException(
                        "sizeableFiles.isEmpty()"),
                        0);
                return;
            }

            //允许服务器大小限制
            startPos = oldFiles.size();
            // Walks from the newest file backwards, adding sizes until the running total passes
            // maxSize; e.g. sizes 40 KB, 50 KB, 30 KB for files 3, 4, 5 with maxSize 100 KB count
            // file 5 (30) and file 4 (80), then stop at 120, so sendFileNum is 2.
            int sum = oldFiles.size() - 1;
            int totalSize = 0;
            int sendFileNum = 0;
            for (int i = sum; i >= 0; i--) {
                totalSize += oldFiles.get(i).length();
                if (sizeLimitRequest && totalSize > maxSize) {
                    break;
                }
                sendFileNum++;
            }
            //单个文件大于限制
            if (sendFileNum == 0) {
                // Reached only when the newest file alone exceeds maxSize, since with no limit
                // every file in the window is counted.
                LOG.E("LOG", "file is too large for upload");
                NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, new IllegalArgumentException("file is too large for upload"), 0);
                return;
            }
            // startPos now holds the window size, so this takes the sendFileNum newest files; in
            // the example, subList(1, 3) gives files 4 and 5.
            List<File> sizeableFiles = oldFiles.subList(startPos - sendFileNum, startPos);
            if (compress) {
                boolean compressed = compressFiles(sizeableFiles, zipPath);
                if (!compressed) {
                    LOG.E("LOG", "file compress fail for upload");
                    NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, new IllegalArgumentException("file compress fail for upload"), 0);
                    return;
                }
            } else {
                //发送单个文件
                if (sizeableFiles.size() > 0) {
                    // Without compression only the first, lowest-numbered file of the selection is
                    // copied to the staging path.
                    FILE.copyFileUsingFileChannels(sizeableFiles.get(0).getAbsolutePath(), zipPath);
                }
            }
            if (encrypt) {
                // Exceptions from encryption propagate to the catch below, which records them; a
                // false result is handled here.
                boolean encrypted = encryptZip(zipPath, uploadPath);

                if (!encrypted) {
                    LOG.E("LOG", "file encrypt fail for upload");
                    NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, new IllegalArgumentException("file encrypt fail for upload"), 0);
                    return;
                }
            } else {
                uploadPath = zipPath;
            }
            uploadedPath = uploadPath;
            uploaded = uploadFile(uploadPath);
        } catch (Exception e) {
            e.printStackTrace();
            NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, e, 0);
        } finally {
            // Runs on every exit, including the early returns; uploaded stays false unless the
            // server replied with code 0.
            FILE.delete(zipPath);
            FILE.delete(uploadedPath);
            if (listener != null) {
                listener.onComplete(this, uploaded);
            }
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * 列出当前的日志文件
     */
    protected List<File> listLogFiles() {
        File logFile = new File(logPath);
        if (!logFile.exists()) {
            // A missing directory yields null rather than an empty list; upload handles both.
            return null;
        }
        List<File> logFiles = new ArrayList<File>();
        // The array returned by listFiles is ignored; the collector has already added each
        // accepted file to logFiles.
        logFile.listFiles(new LogFileCollector(this, logFiles));
        return logFiles;
    }

    /**
     * 上传文件
     */
    private boolean uploadFile(String path) {
        boolean isSuc = false;
        // The channel and the upload address go to postForBody in that order, channel first and
        // address second.
        String message = uploadUrl;
        String url = channel;

        BufferedInputStream in = null;
        ByteArrayOutputStream arrayOutStream = null;
        try {
            File logFile = new File(path);
            if (!logFile.exists()) {
                NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, new NullPointerException("zip file no exists"), 0);
                return false;
            }

            // The whole file is buffered in memory through 4 KB reads before posting.
            arrayOutStream = new ByteArrayOutputStream();
            byte[] bData = new byte[4 * 1024];
            int length = 0;

            in = new BufferedInputStream(new FileInputStream(logFile));
            while ((length = in.read(bData, 0, bData.length)) > 0) {
                arrayOutStream.write(bData, 0, length);
            }
            // An empty file or an empty address is recorded and reported as failure without any
            // request.
            if (arrayOutStream.size() <= 0) {
                LOG.E(TAG, "Upload empty data!");
                NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, new IllegalArgumentException("Upload empty data!"), 0);
                return false;
            } else if (FileUtils.isEmptyString(message)) {
                LOG.E(TAG, "Upload url error!");
                NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, new IllegalArgumentException("Upload url error!"), 0);
                return false;
            } else {
                HttpClient httpClient = new HttpClient();
                String temp = httpClient.postForBody(url, message, arrayOutStream.toByteArray());
                LOG.E(TAG, "RESPONSE:" + temp);
                isSuc = isSuccessResponse(temp);
                return isSuc;
            }
        } catch (Exception e) {
            // Read or network exceptions are recorded, and the method falls through to return
            // false.
            NetworkErrorUploader.getInstance().recordHttpError(uploadUrl, e, 0);
            e.printStackTrace();
        } finally {
            Util.close(in);
            Util.close(arrayOutStream);
        }
        return isSuc;
    }

    /**
     * 压缩文件方法
     */
    private boolean compressFiles(List<File> files, String path) {
        BufferedInputStream in = null;
        ZipOutputStream out = null;
        try {
            byte[] data = new byte[4096];
            int count;
            // Produces one zip whose LogData entry holds all selected files concatenated in list
            // order, plus a MetaData entry with the UTF-8 metadata when it is non-empty.
            out = new ZipOutputStream(new FileOutputStream(path));
            out.putNextEntry(new ZipEntry(LOG_DATA_ENTRY));
            for (File logFile : files) {
                LOG.E("LOG", "Write File:" + logFile.getAbsolutePath());
                in = new BufferedInputStream(new FileInputStream(logFile), data.length);
                while ((count = in.read(data)) != -1) {
                    out.write(data, 0, count);
                }
                out.flush();
            }
            if (!TextUtils.isEmpty(metaData)) {
                // Opening the MetaData entry first closes the LogData entry, as
                // ZipOutputStream.putNextEntry does.
                out.putNextEntry(new ZipEntry(META_DATA_ENTRY));
                out.write(metaData.getBytes(CHARSET));
                out.flush();
            }
            out.closeEntry();
        } catch (Exception e) {
            // Any I/O or encoding failure reports false; upload then records it and stops.
            return false;
        } finally {
            FILE.close(out);
            FILE.close(in);
        }
        return true;
    }

    /**
     * 加密压缩包
     *
     * @throws Exception
     */
    private boolean encryptZip(String zipPath, String uploadPath) throws Exception {
        // The key comes from LogEncryptor.createKey and the encrypted copy of the zip is written
        // to uploadPath; the boolean from encryptFile decides success.
        byte[] encryptKey = LogEncryptor.createKey(EMPTY);
        return LogEncryptor.encryptFile(encryptKey, zipPath, uploadPath);
    }

    private boolean isSuccessResponse(String response) {
        boolean status = false;
        // Only a JSON body with integer code 0 counts as success; e.g. {"code":0} gives true,
        // while {"code":1}, non-JSON text, a missing code or an empty body give false.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("code");
                status = (code == 0);
            } catch (Exception e) {
            }
        }
        return status;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * 上传监听器
     */
    public interface UploadListener {
        /**
         * Called before any file work; onComplete follows in every case, with whether the server
         * accepted the upload.
         */
        void onBegin(LogFileUploader task);

        void onComplete(LogFileUploader task, boolean uploaded);
    }

}
