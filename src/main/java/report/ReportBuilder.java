/*
 * Builds one report in collect(): it sets a work directory and archive path, fills shared account
 * and device parameters, lets the subclass add its own through onPrepare, writes every parameter
 * to info.json, and zips info.json with any files queued through addFile. Queued files are capped
 * at 4 MB combined, and those marked deletable are removed once the archive is finished. getLevel
 * decides which handler ReportHandlerFactory picks, and handlers read the returned parameters and
 * getZipPath() afterwards.
 */
package report;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.repair.ClientDataUtil;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import reportcommon.ReportLevel;
import reportupload.ReportType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportBuilder {

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_MODEL_NUMBER = "model_number";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_NETWORK = "network";
    public static final String KEY_ANDROID_RELEASE = "android_release";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_APP_PLATFORM = "app_platform";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_SCENE_REASON = "scene_reason";
    public static final String KEY_SCENE_REASON_CODE = "scene_reason_code";
    public static final String KEY_ERROR_MSG = "error_msg";
    /**
     * 书籍ID
     */
    public static final String KEY_BOOK_ID = "book_id";
    /**
     * 时间戳
     */
    public static final String KEY_TS = "ts";
    private static final String FILE_SUFFIX = ".iz";
    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes, compared against the running sum of queued file sizes.
     */
    private static final long MAX_TOTAL_SIZE = 4 * 1024 * 1024; //4M
    /**
     * Created lazily on the first accepted file, so it stays null until then; keys may be plain
     * files or directories.
     */
    private ArrayMap<File, Boolean> pendingFiles; // 待打包的文件列表，value表示打包后是否可删除
    /**
     * report保存路径，work/report
     */
    protected String workDir;
    private String zipPath; // 打包文件路径， workDir+ File.separator+ user_deviceId+".iz"
    /**
     * Only ever increased or reduced by addFileWithDelete and never reset, so the cap covers every
     * file this builder queues.
     */
    private long totalSize; // 上传文件的总大小
    private ReportType reportType;
    /**
     * 保存上传使用的key/value，Map的value只支持String
     */
    protected Map<String, String> params;
    private String title; // 向用户提示的信息

    /**
     * If either argument is null, neither field is set; params then stays null and putParam,
     * fillCommonParams and writeInfoJson do nothing.
     */
    public ReportBuilder(ReportType reportType, Map<String, String> params) {
        if (params != null && reportType != null) {
            this.params = params;
            this.reportType = reportType;
        }
    }

    public abstract ReportLevel getLevel();

    /**
     * Runs after the common parameters are filled and before info.json is written, so values a
     * subclass puts into params override the defaults and are written out.
     */
    public abstract void onPrepare();

    // 填充参数
    private void fillCommonParams(Map<String, String> map) {
        if (map != null) {
            /* 默认通用参数 **/
            map.put(KEY_USER_ID, Account.getInstance().getUserName());
            map.put(KEY_DEVICE_ID, ClientDataUtil.getEncodedDeviceId(APP.getAppContext()));
            map.put(KEY_APP_VERSION, Device.APP_UPDATE_VERSION);
            map.put(KEY_NETWORK, DeviceInfor.getNetAndApnType(APP.getAppContext()) + "");
            map.put(KEY_CHANNEL_ID, Device.CHANNEL_ID);
            map.put(KEY_APP_PLATFORM, "501603");
            map.put(KEY_SCENE, reportType.getCode() + "");
            map.put(KEY_MODEL_NUMBER, DeviceInfor.mModelNumber + "");
            map.put(KEY_ANDROID_RELEASE, Build.VERSION.RELEASE + "");
            map.put(KEY_BOOK_ID, "");
            map.put(KEY_TS, System.currentTimeMillis() + "");
        }
    }

    // 生成info.json文件
    private void writeInfoJson(Map<String, String> params) {
        if (params != null) {
            try {
                // 向服务端提供场景名称
                params.put("scene_message", reportType.getLabel());

                String infoPath = workDir + File.separator + "info.json"; // info.json 写入文件
                File infoFile = new File(infoPath);
                if (!infoFile.exists()) {
                    infoFile.createNewFile();
                }

                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entity : params.entrySet()) {
                    jsonObject.put(entity.getKey(), entity.getValue());
                }
                FILE.writeFile(jsonObject.toString().getBytes(), infoFile.getAbsolutePath());
                // Marked deletable, so compress() removes the file after the archive is finished;
                // on an exception above, the file is not queued and collect() carries on.
                addFileWithDelete(infoFile, true); // 标记生成的info.json可以删除
            } catch (JSONException e) {
                LOG.e("JSONException", e);
            } catch (IOException e) {
                LOG.e("IOException", e);
            }
        }
    }

    /**
     * 将指定的文件压缩到输出zip文件
     */
    protected File compress() {
        File rtnFile = null;
        // Returns null without writing an archive when zipPath is unset or nothing was queued.
        if (zipPath == null || pendingFiles == null || pendingFiles.isEmpty()) { // 没有附加文件
            return rtnFile;
        }

        ZipOutputStream zipOS = null;
        File tmpFile = null;
        try {
            tmpFile = new File(zipPath);
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }
            zipOS = new ZipOutputStream(new FileOutputStream(tmpFile));

            Iterator<Map.Entry<File, Boolean>> iter = pendingFiles.entrySet().iterator();

            /*
             * [2]准备添加到包
             */
            for (File file : pendingFiles.keySet()) {
                if (!file.exists()) {
                    // 不存在的文件不添加到包
                    continue;
                }
                // A queued directory contributes its children under "dirName/", and addToZip
                // recurses below that, so a queued logs directory holding a/b.txt becomes entry
                // logs/a/b.txt; a queued plain file sits at the archive root.
                if (file.isDirectory()) {
                    File[] flist = file.listFiles();
                    for (File f : flist) {
                        addToZip(zipOS, f, file.getName() + File.separator);
                    }
                } else {
                    addToZip(zipOS, file, "");
                }
            }
            /*
             * [3]完成添加
             */
            zipOS.finish();
            /*
             * [4]清除附加的文件
             */
            deleteTempFiles(); // 删除标记为可删除的文件
            rtnFile = tmpFile;

        } catch (Exception e) {
            // Any failure deletes the partial archive and returns null; the stream is closed in
            // finally either way.
            if (tmpFile != null) {
                tmpFile.delete();
                tmpFile = null;
            }
            LOG.e("compressFile::" + e);
        } finally {
            Util.close(zipOS);
        }
        return rtnFile;

    }

    /**
     * 递归遍历文件及其文件夹加入压缩文件
     */
    private static void addToZip(ZipOutputStream zipOutputStream, File fileToZip, String zipBasePath) throws Exception {
        if (fileToZip.isDirectory()) { // 文件夹递归遍历子文件夹
            File[] files = fileToZip.listFiles();
            for (File file : files) {
                addToZip(zipOutputStream, file, zipBasePath + fileToZip.getName() + File.separator);
            }
        } else {
            // Each file becomes its own entry, copied in 1 KB chunks.
            byte[] buff = new byte[1024];
            int hasRead = 0;
            InputStream inputStream = new FileInputStream(fileToZip);
            zipOutputStream.putNextEntry(new ZipEntry(zipBasePath + fileToZip.getName()));
            while ((hasRead = inputStream.read(buff)) != -1) {
                zipOutputStream.write(buff, 0, hasRead);
            }
            zipOutputStream.closeEntry();
            inputStream.close();
        }
    }

    /**
     * 删除临时文件
     */
    private void deleteTempFiles() {
        if (pendingFiles != null && !pendingFiles.isEmpty()) {
            Iterator<Map.Entry<File, Boolean>> iter = pendingFiles.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<File, Boolean> entry = iter.next();
                File file = entry.getKey();
                Boolean canDelete = entry.getValue();
                // Files queued through addFile are flagged false and stay on disk; the map itself
                // is not cleared.
                if (canDelete) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 设置待添加到zip包的文件列表，默认无法删除
     */
    public void addFile(File file) {
        addFileWithDelete(file, false);
    }

    /**
     * 设置待添加到zip包的文件列表
     *
     * @param canDelete true表示可以被删除
     */
    public void addFileWithDelete(File file, boolean canDelete) {
        // Null or missing files are ignored. The size is added first and then checked: with 3 MB
        // queued, a 2 MB file makes 5 MB, exceeds the cap, and is dropped with the total reduced
        // again. Queuing the same file twice replaces its flag but counts its size again.
        if (file != null && file.exists()) {
            if (pendingFiles == null) {
                pendingFiles = new ArrayMap<>();
            }
            totalSize += FILE.getFileSize(file);
            if (totalSize <= MAX_TOTAL_SIZE) {
                pendingFiles.put(file, canDelete);
            } else {
                totalSize -= file.length();
                LOG.d("文件过大...");
            }
        }
    }

    public void putParam(String key, String value) {
        if (params != null) {
            params.put(key, value);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZipPath() {
        return zipPath;
    }

    /**
     * 按照上报类型信息收集上报需要的信息
     */
    public final Map<String, String> collect() {
        // Recomputed on each call; the archive is named userName + "_" + encoded device id + ".iz"
        // inside workDir.
        workDir = PATH.getWorkDir() + "report";
        FILE.createDir(workDir); // 创建工作目录
        String fileName = Account.getInstance().getUserName()
                + "_" + ClientDataUtil.getEncodedDeviceId(APP.getAppContext())
                + FILE_SUFFIX;
        zipPath = workDir + File.separator + fileName;

        // 填充公共参数
        fillCommonParams(params);
        // 填充单独指定的参数
        onPrepare();
        // 写入info.json
        writeInfoJson(params);
        // 压缩包
        compress();
        return params;
    }
}
