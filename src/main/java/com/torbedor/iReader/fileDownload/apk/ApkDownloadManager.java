/*
 * Decides whether and when to download APKs, plugin packages, fonts and books, and installs or
 * patches plugin packages it finds on disk. Server JSON enters through parseAutoDownload,
 * parsePluginUpdates and parseBookDownloads. Each of these registers FileProperty tasks with the
 * shared FileDownloadManager singleton and then calls a start pass. The passes look tasks up by
 * type number, check whether the file exists, the network type and free space, and hand each
 * chosen path to startTask. A task must be added to FileDownloadManager before startTask can find
 * it by path, so every start path adds first and starts second.
 */
package com.torbedor.iReader.fileDownload.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.fileDownload.DownloadParams;
import com.torbedor.iReader.fileDownload.FileDownloadListLoader;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstallManager;
import com.torbedor.iReader.plugin.PluginInstaller2;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;

import app.download2.DownloadLauncher;
import app.plugin.PluginConfig;
import app.eltetro.DownloadDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件自动下载及APK下载管理
 *
 */
public class ApkDownloadManager {

    // 自动下载已开始的标志
    public static boolean autoDownloadStarted = false;

    /**
     * 暂停，重试，下载 切换
     *
     * @param context
     * @param fileProperty
     */
    public synchronized static final void toggleDownload(Context context, FileProperty fileProperty) {
        // Pauses when FileDownloadManager already holds this path with status 1, the status the
        // code treats as downloading. Anything else, including a path the manager does not know,
        // goes through startDownload, which handles retry and first download alike. Both methods
        // lock the class, so a toggle cannot interleave with another start.
        if (fileProperty != null) {

            String localFilePath = fileProperty.getFilePath();
            FileProperty localFileProperty = FileDownloadManager.getInstance().getProperty(localFilePath);
            if (localFileProperty != null && localFileProperty.downloadInfo.status == 1) {
                // 传入文件名 暂停
                FileDownloadManager.getInstance().pause(localFilePath);
            } else {
                // 重试 || 下载
                startDownload(context, fileProperty);
            }
        }
    }

    /**
     * 启动下载
     *
     * @param context 上下文
     */
    public synchronized static final void startDownload(Context context, FileProperty property) {
        // A null property or a missing extraInfo ends with the failure toast, since the package
        // name and version code used below come from extraInfo.
        if (null == property) {
            APP.showToast(context.getString(R.string.apk_download_fail));
            return;
        }
        if (null == property.extraInfo) {
            APP.showToast(context.getString(R.string.apk_download_fail));
            return;
        }

        boolean installDownloadApk;

        // If the target file already exists on disk, no download happens and the file goes
        // straight to the installer.
        if (FILE.isExist(property.downloadInfo.filePath)) {
            ApkInstallChecker.installApk(context, property.downloadInfo.filePath);
            return;
        }

        final String taskPkg = property.extraInfo.getApkPackageName();
        final String taskName = property.pluginName;
        String localFilePath = property.getFilePath();
        FileProperty localFileProperty = FileDownloadManager.getInstance().getProperty(localFilePath);
        // Returning here keeps a task that is already downloading from being started a second
        // time; only its autoInstall flag is cleared before it is re-added.
        if (localFileProperty != null && localFileProperty.downloadInfo.status == 1) {
            // 已经是下载状态的任务 再次弹出对话框
            localFileProperty.autoInstall = false;
            FileDownloadManager.getInstance().add(localFileProperty);
            return;
        }

        // The install checks run only for a new task or for a record with status 4, the value
        // handleAutoDownloadList assigns when a file already exists. Records in any other status
        // skip the checks and are re-added directly.
        installDownloadApk = (localFileProperty == null || (localFileProperty != null && localFileProperty.downloadInfo.status == 4));
        // The "task added" toast shows only for a brand-new task that is not an automatic install.
        if (localFileProperty == null && !property.autoInstall) {
            APP.showToast(taskName + " " + context.getString(R.string.market_add_task));
        }

        if (installDownloadApk) {
            // When ApkInstallChecker.needUpdate reports that the installed package needs a newer
            // version code, the old record for this path is cancelled so the add below starts from
            // a fresh one. Otherwise an already installed package ends with the already-installed
            // toast.
            if (ApkInstallChecker.needUpdate(context, taskPkg, property.extraInfo.getVersionCode())) {
                FileDownloadManager.getInstance().cancel(property.downloadInfo.filePath, true);
            } else if (ApkInstallChecker.isInstalled(context, taskPkg)) {
                APP.showToast(R.string.txt_tip_have_install);
                return;
            }
        }

        // The task is registered before the network and storage checks, so it stays in the
        // manager's list even when those checks stop the start. Network type -1 ends with the
        // network error toast.
        FileDownloadManager.getInstance().add(property);
        int state = Device.getNetworkType(context);
        if (state == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        // The size comes from the display string; for example, showSize "15.2M" gives 15.2. An
        // unreadable size gives 0, which passes the storage check and never triggers the
        // large-file warning.
        double size = getFileSizeMb(property);

        boolean hasStorage = hasEnoughStorage(size);
        if (!hasStorage) {
            APP.showDialog_OK(APP.getString(R.string.no_storage), APP.getString(R.string.storage_not_min_freeSpcae),
                    null, null);
            return;
        }
        // 非wifi下较大的文件先弹框提示
        if (state != 3 && size > WARN_SIZE_MB && property.downloadInfo.status != 1) {
            // Off Wi-Fi (network type other than 3), a file larger than WARN_SIZE_MB, such as 12M
            // on mobile data, asks the user first. The file path travels as the dialog payload,
            // and DownloadRetryListener passes it back to startTask on confirm. An 8M file, or any
            // size on Wi-Fi, starts at once.
            String title = APP.getString(R.string.download);
            String content = APP.getString(R.string.apk_download_tips);
            APP.showDialog(title, content, R.array.apk_download_wifi_tips, new DownloadRetryListener(), property.downloadInfo.filePath);
        } else {
            startTask(property.downloadInfo.filePath);
        }
    }

    /**
     * 解析自动下载路径   图书以插件形式  则在这里做解析  下载并安装
     *
     * @param data
     */
    public final static void parseAutoDownload(String data) {
        // Expects a JSON array of task objects. Any exception aborts the rest of the array and
        // also the startAutoDownload call.
        try {
            LOG.I("LOG", "onParserAutoDownload:" + data);
            if (!StringUtil.isEmpty(data)) {
                JSONArray mTaskArray = new JSONArray(data);
                int count = mTaskArray != null ? mTaskArray.length() : 0;
                for (int i = 0; i < count; i++) {
                    JSONObject mTask = mTaskArray.getJSONObject(i);
                    String startDate = mTask.optString("startTime", "");
                    String endDate = mTask.optString("endTime", "");
                    int autoDswitch = mTask.optInt("autoDswitch", 1);
                    // The time window applies only to auto-install entries (autoDswitch defaults
                    // to 1) that carry both dates. An entry missing either date is always
                    // processed, and one outside startTime to endTime is skipped.
                    if (autoDswitch == 1 && !startDate.equalsIgnoreCase("") && !endDate.equalsIgnoreCase("")) {
                        long startTime = DATE.getDateLong(startDate);
                        long endTime = DATE.getDateLong(endDate);
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis < startTime || currentTimeMillis > endTime) {
                            continue;
                        }
                    }

                    JSONObject mJsonObject = mTask.optJSONObject("AppData");
                    String mStrFilePath = mTask.optString("Url", "");
                    FileProperty property = DownloadLauncher.taskFromJsonUrl(mJsonObject, mStrFilePath);
                    property.autoInstall = autoDswitch == 1;
                    // Auto-install entries are always added. Other entries are added only when a
                    // task for the same path already exists, so they refresh existing records but
                    // never create new ones.
                    if ((!property.autoInstall && FileDownloadManager.getInstance().getProperty(property.getFilePath()) != null) || property.autoInstall) {
                        FileDownloadManager.getInstance().add(property);
                    }
                }
                // Runs the start pass even when every entry was skipped, so waiting plugin, book
                // and type-6 tasks still get a chance to start.
                startAutoDownload();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析插件更新的配置
     *
     * @param data
     */
    public final static void parsePluginUpdates(String data) {
        try {
            if (!StringUtil.isEmpty(data)) {
                JSONArray mTaskArray = new JSONArray(data);
                int count = mTaskArray != null ? mTaskArray.length() : 0;
                for (int i = 0; i < count; i++) {
                    JSONObject mTask = mTaskArray.getJSONObject(i);
                    String type = mTask.optString("type", "");
                    String version = mTask.optString("version", "");
                    String downloadType = mTask.optString("downloadType", "");
                    String downloadUrl = mTask.optString("downloadUrl", "");

                    ConcurrentHashMap<String, PluginConfig> plugins = PluginManager.getInstalledPlugin();
                    HashMap<String, Double> plugin_defaults = PluginManager.getDefaultPlugin();

                    // Skips an entry when either the installed plugin or the default plugin map
                    // already has a version at least as high; for example, installed 2.0 with
                    // offered "2.0" skips, while offered "2.1" continues. A version string that is
                    // not a number throws out to the catch, which ends the whole loop without
                    // calling processPluginUpdates.
                    if ((plugins != null && plugins.get(type) != null && plugins.get(type).getVersionNumber() >= Double.valueOf(version))
                            || (plugin_defaults != null && plugin_defaults.get(type) != null && plugin_defaults.get(type) >= Double.valueOf(version))) {            //已经安装了最新版本
                        continue;
                    }
                    DownloadParams params = new DownloadParams();
                    params.putParam("downloadtype", downloadType);

                    String filePath = PluginUtil.getZipPath(type);

                    String diffDownloadUrl = mTask.optString("diffUrl", "");
                    // 如果增量更新的URL为空 则下载全量包
                    if (!TextUtils.isEmpty(diffDownloadUrl)) {
                        // For a diff update, the full-package URL is kept as updateURL, the
                        // download goes to the diff zip path, and isDiffUpdate marks the task.
                        // processPluginUpdates branches on that flag, and redownloadFullPlugin
                        // falls back to updateURL.
                        params.putParam("updateURL", downloadUrl);
                        downloadUrl = diffDownloadUrl;
                        filePath = PluginUtil.getDiffZipPath(type);
                        params.putParam("isDiffUpdate", "true");
                    }
                    FILE.createDir(PluginUtil.getPlugDir(type));

                    // Type 8 marks plugin tasks; processPluginUpdates and redownloadFullPlugin
                    // select tasks by this number. The parsed version is what a downloaded package
                    // must reach before it is installed.
                    FileProperty property = new FileProperty(8, filePath, 0, downloadUrl, "",
                            type, "", "", "", "", Double.valueOf(version), "", true, params);
                    property.autoInstall = true;
                    FileDownloadManager.getInstance().add(property);
                }
                processPluginUpdates();           //开始更新自动下载插件
            }
        } catch (Exception e) {
        }
    }

    /**
     * 阅读器字体检测
     */
    public final static void checkFontDownload() {
        // While KEY_FONT_LIST is false, every stored type-1 (font) auto task is cancelled first,
        // so the delayed run later starts from the server list rather than from stale records.
        boolean mFontListChecked = SPHelperTemp.getInstance().getBoolean("KEY_FONT_LIST", false);
        if (!mFontListChecked) {
            ArrayList<FileProperty> mListAutoDownload = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(1);
            if (mListAutoDownload != null && mListAutoDownload.size() > 0) {
                for (int i = 0; i < mListAutoDownload.size(); i++) {
                    FileProperty mFileProperty = mListAutoDownload.get(i);
                    if (mFileProperty != null && mFileProperty.downloadInfo != null) {
                        FileDownloadManager.getInstance().cancel(mFileProperty.downloadInfo.filePath, true, false);
                    }
                }
            }
        }

        // The flag read above is passed on: true makes autoDownloadFiles reuse the stored type-1
        // list, and false makes it request a fresh list. The run waits 3 * 60 * 1000 = 180000 ms,
        // three minutes, on the application handler. It is skipped entirely unless the user
        // setting is on and the device is on Wi-Fi.
        boolean needAutoDownloadFont = isFontAutoDownloadEnabled();
        if (!needAutoDownloadFont) {                                                                     //是否需要自动下载字体
            return;
        }
        IreaderApplication.getInstance().getHandler().postDelayed(new AutoDownloadRunnable(mFontListChecked), 3 * 60 * 1000);
    }

    /**
     * 开始自动下载
     */
    public final static void startAutoDownload() {
        // Plugin tasks and pending books are processed first, each with its own checks. Only
        // type-6 tasks go through the shared space check below.
        LOG.I("LOG", "startAutoDownload startAutoDownload");
        processPluginUpdates();   //开始更新自动下载插件
        startPendingBookDownloads();  //开始下载待下载图书,以及漫画包
        ArrayList<FileProperty> mListDownloadWiat = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(6);
        int count = mListDownloadWiat == null ? 0 : mListDownloadWiat.size();

        int mNetType = Device.getNetType();
        // mSize starts at -1, and the start loop runs only if it has moved away from -1, so
        // nothing starts unless some qualifying entry added a non-zero size. For example,
        // qualifying entries of 5M and 3M give 7. Off Wi-Fi only iReader .diff entries qualify,
        // and any other entry that is downloading gets paused.
        double mSize = -1;
        for (int i = 0; i < count; i++) {           //获取等待自动下载的文件的大小
            FileProperty pa = mListDownloadWiat.get(i);
            boolean isApkWaitingDown = pa.extraInfo != null && pa.extraInfo.isIreader() && pa.getFilePath().endsWith(".diff");
            if (isApkWaitingDown || mNetType == 3) {
                mSize += getFileSizeMb(pa);
            } else if (pa.downloadInfo.status == 1) {
                FileDownloadManager.getInstance().pause(pa.getFilePath());
            }
        }
        boolean enough = StorageUtil.hasEnoughSpace(mSize);   //判断存储空间是否足够
        if (mSize != -1 && enough) {   //如果具备自动下载的空间条件  那么开始下载
            Context app = APP.getAppContext();
            if (app != null) {
                for (int i = 0; i < count; i++) {
                    FileProperty fileProperty = mListDownloadWiat.get(i);
                    String key = fileProperty.getFilePath();
                    // Starts a task only when its file is absent, it qualifies as above, it is not
                    // already downloading, and, for a .diff key, the file at the same path without
                    // .diff does not exist yet; for example, an existing app.apk blocks
                    // app.apk.diff. An installed package that is already up to date is also
                    // skipped.
                    if (!FILE.isExist(key) && ((fileProperty.extraInfo.isIreader() && key.endsWith(".diff")) || mNetType == 3) && fileProperty.downloadInfo.status != 1 &&
                            (key == null || !key.endsWith(".diff") || (key.endsWith(".diff") && !FILE.isExist(key.substring(0, key.lastIndexOf(".diff")))))) {   //文件不存在  且未在下载
                        if (!ApkInstallChecker.isUpToDate(app, fileProperty.extraInfo.getApkPackageName(), fileProperty.extraInfo.getVersionCode())) {
                            startTask(key);
                        }

                    }
                }
            }
        }
    }

    /**
     * 遍历自动下载插件中的文件  若准备完整，则开始安装
     */
    public final static void processPluginUpdates() {
        // For each type-8 task, compares three versions: the task's version, the installed
        // plugin's version and the bundled default's version. The last two default to -1 when the
        // plugin is absent from that map.
        ArrayList<FileProperty> mAutoDownloadPlugin = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(8);
        int count = mAutoDownloadPlugin == null ? 0 : mAutoDownloadPlugin.size();

        Context app = APP.getAppContext();
        Double localVersion, ZipVersion;
        boolean needRemoveTask;
        if (app != null) {
            for (int i = 0; i < count; i++) {
                FileProperty fileProperty = mAutoDownloadPlugin.get(i);
                needRemoveTask = false;
                String filePath = fileProperty.getFilePath();
                localVersion = ZipVersion = (double) -1;
                if (PluginManager.getInstalledPlugin().containsKey(fileProperty.fileName)) {
                    localVersion = PluginManager.getInstalledPlugin().get(fileProperty.fileName).getVersionNumber();
                }
                if (PluginManager.getDefaultPlugin().containsKey(fileProperty.fileName)) {
                    ZipVersion = PluginManager.getDefaultPlugin().get(fileProperty.fileName);
                }
                // No isDiffUpdate param means the download is the full package. It is installed
                // only if it resolves to a version at least equal to the task's and newer than
                // both the installed and default versions. For example, with task 3.0, installed
                // 2.0 and default 1.5, a package resolving to 3.0 is installed and one resolving
                // to 2.5 is deleted.
                if (TextUtils.isEmpty(fileProperty.extraInfo.getParam("isDiffUpdate"))) {     //全量更新的插包
                    if (FILE.isExist(filePath)) {
                        PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(fileProperty.fileName);
                        PluginConfig config = plugin.resolvePluginInfo();
                        if (config != null && config.getVersionNumber() >= fileProperty.version
                                && config.getVersionNumber() > ZipVersion && config.getVersionNumber() > localVersion) {
                            PluginInstallManager.getInstance().install(plugin, fileProperty);  // 静默安装
                            needRemoveTask = true;
                        } else {
                            FILE.deleteFileSafe(new File(filePath));    //删除无用文件
                        }
                    }
                } else {
                    if (FILE.isExist(filePath)) {   //增量更新的插包
                        // Patching is expected to write the merged package to getZipPath. The diff
                        // file is deleted right after, whether or not that worked.
                        PatchUtil.patch(PluginUtil.getAPKPath(fileProperty.fileName), PluginUtil.getZipPath(fileProperty.fileName), filePath);
                        FILE.deleteFileSafe(new File(fileProperty.getFilePath()));    //删除无用文件
                        if (!FILE.isExist(PluginUtil.getZipPath(fileProperty.fileName))) {  //合并失败，不存在合并后的全量包，采用全量包重新下载
                            // The return ends this pass. redownloadFullPlugin starts a new
                            // processPluginUpdates pass over the updated task list, so the
                            // remaining tasks are handled there.
                            redownloadFullPlugin(fileProperty);
                            return;
                        } else {
                            // A merged file that PackageManager cannot read as an archive with
                            // application info counts as corrupt and is replaced by a full
                            // download.
                            PackageInfo packageInfo = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(PluginUtil.getZipPath(fileProperty.fileName), PackageManager.GET_META_DATA);
                            if (packageInfo == null || packageInfo.applicationInfo == null) {  //合并后的全量包损坏，采用全量包重新下载
                                FILE.deleteFileSafe(new File(PluginUtil.getZipPath(fileProperty.fileName)));
                                redownloadFullPlugin(fileProperty);
                                return;
                            } else {
                                PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(fileProperty.fileName);
                                PluginConfig config = plugin.resolvePluginInfo();
                                if (config != null && config.getVersionNumber() >= fileProperty.version
                                        && config.getVersionNumber() > ZipVersion && config.getVersionNumber() > localVersion) {
                                    PluginInstallManager.getInstance().install(plugin, fileProperty);  // 静默安装
                                    needRemoveTask = true;
                                } else {
                                    FILE.deleteFileSafe(new File(filePath));    //删除无用文件
                                    needRemoveTask = false;
                                }
                            }
                        }
                    }
                }
                // Regardless of the branch above, a task whose version is not newer than the
                // installed or default version is dropped; for example, task 2.0 with installed
                // 2.0.
                if (fileProperty.version <= localVersion || fileProperty.version <= ZipVersion) { //以前版本已安装 移除安装任务
                    needRemoveTask = true;
                }
                // Tasks that were neither installed nor dropped and are not downloading are
                // started. This is how a queued plugin whose file is not yet on disk begins
                // downloading.
                if (needRemoveTask) {
                    FileDownloadManager.getInstance().cancel(fileProperty.getFilePath(), true);
                } else if (fileProperty.downloadInfo.status != 1) {
                    startTask(filePath);
                }
            }
        }
    }


    //合并插包出错  重新请求全量包更新
    public static void redownloadFullPlugin(FileProperty fileProperty) {
        // Cancels the diff task, then queues a type-8 task for the full zip path. The new task
        // uses the saved updateURL, the same version, and the same DownloadParams object with
        // isDiffUpdate removed, so the next pass takes the full-package branch.
        FileDownloadManager.getInstance().cancel(fileProperty.getFilePath(), true);

        fileProperty.extraInfo.removeParam("isDiffUpdate");
        FileProperty property = new FileProperty(8, PluginUtil.getZipPath(fileProperty.fileName),
                0, fileProperty.extraInfo.getParam("updateURL"),
                "", fileProperty.fileName, "", "", "", "", fileProperty.version, "", true, fileProperty.extraInfo);
        property.autoInstall = true;
        FileDownloadManager.getInstance().add(property);
        processPluginUpdates();
    }

    /**
     * 自动下载字体文件
     *
     * @param mLocalListValid   是否先从本地detail表中读取自动下载记录
     */

    public final static void autoDownloadFiles(boolean mLocalListValid) {
        int count;
        ArrayList<FileProperty> listTypeFont;
        // Fonts (type 1) come from the stored list when mLocalListValid is true and that list is
        // non-empty. Otherwise they come from a server request.
        if (!mLocalListValid) {
            requestFontList();
        } else {  //从detail中读取自动下载字体
            listTypeFont = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(1);
            count = listTypeFont == null ? 0 : listTypeFont.size();
            if (count == 0) {   //若是detail表中没有 则重新请求下载
                requestFontList();
            } else {   //detail中存在自动下载字体  则开始自动下载检测
                handleAutoDownloadList(listTypeFont);
            }
        }
        // Type-7 entries come from the stored list. If that list is empty, and only on Wi-Fi, a
        // loader fetches them and AutoDownloadCallback feeds the result to handleAutoDownloadList.
        listTypeFont = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(7);
        count = listTypeFont == null ? 0 : listTypeFont.size();
        if (count == 0) {
            if (Device.getNetType() == 3) {
                FileDownloadListLoader fileDownloadListLoader = new FileDownloadListLoader(new AutoDownloadCallback());
                fileDownloadListLoader.loadList(7, true);
            }
        } else {// 检测字库加粗
            handleAutoDownloadList(listTypeFont);
        }
    }

    /**
     * 是否需要自动下载字体
     *
     * @return
     */
    private static boolean isFontAutoDownloadEnabled() {
        // 用户配置打开自动下载 且当前为wifi
        return ConfigMgr.getInstance().getGeneralConfig().mAutoDownloadFont && APP.getAppContext() != null
                && Device.getNetType() == 3;
    }

    /**
     * 请求自动下载字体列表
     */
    private static void requestFontList() {
        // 获取自动下载字库列表
        FileDownloadListLoader fileDownloadListLoader = new FileDownloadListLoader(new FontListCallback());
        // The loader's type argument 1 matches the font task type; its results go to
        // FontListCallback.
        fileDownloadListLoader.loadList(1, true);
    }

    //字体等 依据返回文件列表 下载
    static void handleAutoDownloadList(ArrayList<FileProperty> list) {
        // Null entries are dropped. Type-1 entries whose file already exists are marked status 4,
        // the same value startDownload checks before its install checks.
        ArrayList<FileProperty> mListApplyFiles = new ArrayList<FileProperty>();

        int count = list == null ? 0 : list.size();
        FileProperty fileProperty;
        for (int i = 0; i < count; i++) {
            fileProperty = list.get(i);
            if (fileProperty != null) {
                if (fileProperty.type == 1) {// 判断字体存在,修改状态
                    if (FILE.isExist(fileProperty.getFilePath())) {
                        fileProperty.downloadInfo.status = 4;
                    }
                }
                mListApplyFiles.add(fileProperty);
            }
        }

        // Nothing is sized, paused or started unless the network type is 3 (Wi-Fi).
        if (Device.getNetType() == 3) {
            int size = mListApplyFiles.size();
            // mTotalFileSize starts at -1, and only missing files add to it; for example, missing
            // fonts of 4M and 2M give 5. If every file exists or every size is unreadable, it
            // stays -1 and no task starts. Files that exist but are still downloading are paused.
            double mTotalFileSize = -1;
            for (int i = 0; i < size; i++) {
                fileProperty = mListApplyFiles.get(i);
                if (!FILE.isExist(fileProperty.getFilePath())) {
                    mTotalFileSize += getFileSizeMb(fileProperty);
                } else {
                    if (fileProperty.downloadInfo.status == 1) {    //已存在的文件 暂停下载
                        FileDownloadManager.getInstance().pause(fileProperty.getFilePath());
                    }
                }
            }
            boolean enough = StorageUtil.hasEnoughSpace(mTotalFileSize);   //判断存储空间是否足够
            if (mTotalFileSize != -1 && enough) {    //如果具备自动下载的空间条件  那么开始下载
                for (int i = 0; i < size; i++) {
                    fileProperty = mListApplyFiles.get(i);
                    // Only type 1 and type 7 entries are started, so other types in the list may
                    // be marked or paused but are never downloaded here. autoDownloadStarted
                    // becomes true on the first start, and nothing in this class resets it.
                    if ((fileProperty.type == 1 || fileProperty.type == 7) && !FILE.isExist(fileProperty.getFilePath()) && fileProperty.downloadInfo.status != 1) {   //字体文件不存在  且未在下载
                        autoDownloadStarted = true;
                        startTask(fileProperty.getFilePath());  //各自开始下载
                    }
                }
            }
        }
    }

    /**
     * Starts only tasks already registered under key in FileDownloadManager, and only while an
     * application context exists; an unknown key does nothing. The start uses the record's own
     * downloadInfo.filePath, and showDownloadPrompt then runs for the same record.
     */
    static void startTask(String key) {
        Context app = APP.getAppContext();
        FileProperty fileProperty = FileDownloadManager.getInstance().getProperty(key);
        if (app != null && fileProperty != null) {
            FileDownloadManager.getInstance().start(fileProperty.downloadInfo.filePath);
            showDownloadPrompt(fileProperty);
        }
    }


    /**
     * Calls Plugin.startDownload on the current activity only for tasks flagged isIs2Manager that
     * are not automatic installs, so automatic downloads never trigger it.
     */
    private static void showDownloadPrompt(FileProperty property) {
        if (property != null && property.extraInfo != null) {
            if (property.extraInfo.isIs2Manager() && !property.autoInstall) {
                Plugin.startDownload(APP.getCurrActivity(), null);
            }
        }
    }

    //================== 以下是根据大小来确认需要的空间
    private static final int WARN_SIZE_MB = 10;

    /**
     * Returns megabytes parsed from showSize. Any exception, such as a null property or a value
     * like "abcM" failing to parse, yields 0, as does an unknown unit.
     */
    public static double getFileSizeMb(FileProperty property) {
        double mSize = 0;
        try {
            mSize = parseSizeMb(property.showSize);
        } catch (Exception e) {
        }
        return mSize;
    }

    /**
     * 判断剩余空间是否足够
     *
     * @param apkSize 单位 M
     * @return
     */
    private static boolean hasEnoughStorage(double apkSize) {
        // Compares free space with the size in MB using a strict greater-than, so exactly equal
        // space counts as not enough, while a size of 0 passes whenever any space is free.
        final double sdcardSize = StorageUtil.getFreeSpace();
        return sdcardSize > apkSize;
    }

    /**
     * 格式化文件大小为兆
     * 注意:无法识别单位时返回 0
     *
     * @param strSize
     * @return double
     */
    private static double parseSizeMb(String strSize) {
        // The input is lowercased, so "12M" and "12m" match alike. "12mb" skips the "m" branch
        // because it ends in "b" and reaches the "mb" branch, giving 12. "2048k" gives 2048 / 1024
        // = 2.0, and "512kb" gives 0.5. Any other suffix, such as "1.2g" or a bare "300", gives 0.
        // A non-numeric prefix throws NumberFormatException to the caller.
        double size = 0;
        if (!StringUtil.isEmpty(strSize)) {
            strSize = strSize.toLowerCase();
            if (strSize.endsWith("m")) {
                strSize = strSize.substring(0, strSize.length() - 1);
                size = Double.parseDouble(strSize);
            } else if (strSize.endsWith("mb")) {
                strSize = strSize.substring(0, strSize.length() - 2);
                size = Double.parseDouble(strSize);
            } else if (strSize.endsWith("k")) {
                strSize = strSize.substring(0, strSize.length() - 1);
                size = Double.parseDouble(strSize) / 1024.0;
            } else if (strSize.endsWith("kb")) {
                strSize = strSize.substring(0, strSize.length() - 2);
                size = Double.parseDouble(strSize) / 1024.0;
            }
        }
        return size;
    }

    /**
     * 函数：解析返回的图书json数据 并且下载
     *
     * @param mData
     */
    public static void parseBookDownloads(String mData) {
        // Each entry takes one of three routes. No bookCatalog with bookType 2 queues a comic
        // package; a bookCatalog whose bookType is 1 queues a chapter-pack download; everything
        // else falls through to a whole-file download into the book directory. Any exception
        // aborts the rest of the array and the final startPendingBookDownloads call.
        try {
            if (!StringUtil.isEmpty(mData)) {
                JSONArray mTaskArray = new JSONArray(mData);
                int count = mTaskArray != null ? mTaskArray.length() : 0;
                for (int i = 0; i < count; i++) {
                    JSONObject mTask = mTaskArray.getJSONObject(i);
                    int bid = mTask.optInt("bid");
                    String fileName = mTask.optString("fileName");
                    String bookName = mTask.optString("bookName");
                    String downloadURL = mTask.optString("url");
                    String feeUnit = mTask.optString("feeUnit");
                    String bookCatalog = mTask.optString("bookCatalog");

                    if (StringUtil.isEmpty(bookCatalog)) {
                        if (2 == mTask.optInt("bookType")) {//处理漫画包
                            if (PluginRely.isExistInBookshelf(bid)) {   //书架已经存在该漫画
                                continue;
                            }
                            // A comic already on the bookshelf is skipped. Otherwise a type-9 task
                            // with chapter id -1 is queued without auto install, the book entry is
                            // opened or created right away, and message 3004 is sent before moving
                            // to the next entry.
                            int chapterID = -1;
                            String bookId = String.valueOf(bid);
                            String cartoonPath = PATH.getPaintPath(bookId, String.valueOf(chapterID));
                            DownloadParams params = null;
                            FileProperty property = new FileProperty(9, cartoonPath,
                                    0, downloadURL, "", bookId,
                                    "", "", "", "", 0, "", true, params);
                            property.autoInstall = false;
                            FileDownloadManager.getInstance().add(property);
                            CartoonUtils.openOrCreateBook(bookId, chapterID, 1, bookName, 0, false, "");
                            APP.sendEmptyMessage(3004);
                            continue;
                        }
                    } else {
                        BookCatalog bc = JSON.parseObject(bookCatalog, BookCatalog.class);
                        if (bc != null && bc.bookType == 1) {  //当为连载类   只下载章节包
                            String srializedEpubName = PATH.getRealValvivioBookName(bookName);
                            String srcName = PATH.getValviVioBookDir(bid) + srializedEpubName;
                            // The file name is derived from the server's bookName, so the path
                            // must resolve inside the book's folder. A name that climbs out, such
                            // as "../x.epub", skips the entry.
                            if (!isInsideDir(PATH.getValviVioBookDir(bid), srcName)) {
                                continue;
                            }
                            // If the header file already exists, nothing is queued for this book.
                            // Otherwise both the header download and
                            // DownloadDispatcher.downloadChapPack start, with the chapter pack
                            // running from index 1 with end index -1. Serialized books never reach
                            // the whole-file route below.
                            if (!FILE.isExist(srcName)) {
                                String localFilePath = srcName;
                                String remoteFilePath = URL.appendURLParam(URL.URL_EPUB_HEADER_DOWNLOAD + bid);
                                DownloadParams params = new DownloadParams();
                                params.putParam("bookId", String.valueOf(bid));

                                String mBookFlag = "" + bid;
                                FileProperty property = new FileProperty(9, localFilePath,
                                        0, remoteFilePath, "", mBookFlag, "", "",
                                        "", "", 0, "", true, params);
                                property.autoInstall = false;
                                FileDownloadManager.getInstance().add(property);

                                ChapPackFeeInfo chapPackFeeInfo = new ChapPackFeeInfo();
                                chapPackFeeInfo.bookName = fileName;
                                chapPackFeeInfo.bookId = bid;
                                chapPackFeeInfo.downloadURL = downloadURL;
                                chapPackFeeInfo.startIndex = 1;
                                chapPackFeeInfo.endIndex = -1;
                                DownloadDispatcher.getInstance().downloadChapPack(bc, 6, chapPackFeeInfo);
                            }
                            continue;
                        }
                    }

                    // fileName also comes from the server, so the same containment check guards
                    // the book directory. Only missing files get a type-9 task, and that task is
                    // marked autoInstall true, unlike the comic and serial tasks.
                    String localFilePath = PATH.getBookDir() + fileName;
                    if (!isInsideDir(PATH.getBookDir(), localFilePath)) {
                        continue;
                    }
                    if (!FILE.isExist(localFilePath)) {
                        DownloadParams params = new DownloadParams();
                        params.putParam("bookId", String.valueOf(bid));

                        String mBookFlag = "" + bid;
                        FileProperty property = new FileProperty(9, localFilePath,
                                0, downloadURL, "", mBookFlag, "", "",
                                "", "", 0, "", true, params);
                        property.autoInstall = true;
                        FileDownloadManager.getInstance().add(property);
                    }
                }
                // Starts the queued type-9 tasks even if every entry was skipped.
                startPendingBookDownloads();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symlinks, before a prefix test. The
     * trailing separator keeps a sibling such as /data/books2 from matching the base /data/books.
     * Any IOException from canonicalization counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 函数：作品自动下载
     **/
    private static void startPendingBookDownloads() {
        // Starts each type-9 task whose file is missing and which is not downloading. Unlike the
        // other passes, it checks neither the network type nor free space.
        ArrayList<FileProperty> mLisDownloadWiat = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(9);
        int count = mLisDownloadWiat == null ? 0 : mLisDownloadWiat.size();
        Context app = APP.getAppContext();
        if (app != null) {
            for (int i = 0; i < count; i++) {
                FileProperty fileProperty = mLisDownloadWiat.get(i);
                final String key = fileProperty.getFilePath();
                if (!FILE.isExist(key) && fileProperty.downloadInfo.status != 1) {
                    startTask(key);
                }
            }
        }
    }
}
