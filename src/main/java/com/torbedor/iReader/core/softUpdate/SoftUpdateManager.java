/*
 * Keeps the state of an available app update in SPHelper preferences and drives its check,
 * download and install. When nothing is stored, checkUpdate calls requestUpdateInfo, and
 * SoftUpdateHttpListener passes the reply to parseUpdateResponse, which stores the fields and
 * calls notifyUpdateStatus. notifyUpdateStatus then picks an up-to-date dialog, a downloading
 * toast, a silent download or posting message 1111113. Downloads are FileDownloadManager tasks of
 * type 6, keyed by the path built from the stored file name, or by that path plus ".diff" for
 * patches. Installs either pass the full APK to ApkInstallChecker or first rebuild it with
 * PatchUtil. Most entry points begin with resetOnVersionChange.
 */
package com.torbedor.iReader.core.softUpdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.DownloadParams;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.net.CacheHttpChannel;

import dalvik.system.DexClassLoader;

import app.download2.WebJsBridge;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftUpdateManager {
    /**
     * The preferences are the only state shared between calls; every method reads them fresh. P2
     * and P3 record the Device.P2 and APP_UPDATE_VERSION seen last, BY_AUTO records whether the
     * current flow began as an automatic check, and TIPS_TIME holds the DATE.currDate() of the
     * last shown tip.
     */
    private static final String KEY_FILE_NAME = "SoftUpdateDownloadFileNAME";
    private static final String KEY_DOWNLOAD_URL = "SoftUpdateDownloadURL";
    private static final String KEY_DIFF_DOWNLOAD_URL = "SoftUpdateDiffDownloadURL";
    private static final String KEY_WIFI_START_DOWNLOAD = "SoftUpdateWifiStartDownload";
    private static final String KEY_DOWNLOAD_DES = "SoftUpdateDownloadDes";
    private static final String KEY_DOWNLOAD_VERSION = "SoftUpdateDownloadVersion";
    private static final String KEY_DOWNLOAD_FORCE = "SoftUpdateDownloadForce";
    private static final String KEY_DOWNLOAD_P2 = "SoftUpdateDownloadP2";
    private static final String KEY_DOWNLOAD_P3 = "SoftUpdateDownloadP3";
    private static final String KEY_TIPS_TIME = "SoftUpdateTipstime";
    private static final String KEY_BY_AUTO = "SoftUpdateByAuto";

    /**
     * Saving the tip time before showing makes shouldShowTip return false for automatic checks for
     * the rest of that date, unless the update is forced.
     */
    public static final void showUpdateTipInActivity(Activity activity) {
        String message = SPHelper.getInstance().getString(KEY_DOWNLOAD_DES, "");
        saveTipsTime();
        new SoftUpdateDialog(null).show(activity, message, SPHelper.getInstance().
                getString(KEY_DOWNLOAD_VERSION, ""));
    }

    /**
     * A null fragment shows nothing and leaves the tip time unsaved; otherwise the forced variant
     * of the dialog is used.
     */
    public static final void showUpdateTipInFragment(BaseFragment fragment) {
        if (fragment != null) {
            String message = SPHelper.getInstance().getString(KEY_DOWNLOAD_DES, "");
            saveTipsTime();
            new SoftUpdateDialog(fragment).showForced(fragment.getActivity(), message, SPHelper.getInstance()
                    .getString(KEY_DOWNLOAD_VERSION, ""));
        }
    }

    /**
     * User-triggered check. While the full-APK task is at status 1, it only shows a toast.
     * Otherwise it marks the flow as manual and re-applies autoInstall, which turns false on
     * existing tasks. It then reuses stored info if present, or fetches it unless the net type is
     * -1.
     */
    public static final void checkUpdate() {
        resetOnVersionChange();
        FileProperty property = FileDownloadManager.getInstance().getProperty(getDownloadFilePath());
        if (property != null && (property.downloadInfo.status == 1)) {
            APP.showToast(R.string.soft_update_downloading_status);
        } else {
            setAutoCheck(false);
            updateWifiDownloadFlags();
            if (hasUpdateInfo()) {
                notifyUpdateStatus();
            } else {
                if (Device.getNetType() == -1) {
                    showNetError();
                } else {
                    requestUpdateInfo();
                }
            }
        }
    }

    /**
     * Rebuilds the full APK at the download path from the installed package's code path plus the
     * diff, then deletes the diff whether or not patching worked. The result counts as valid only
     * if PackageManager can parse it as an archive.
     */
    public static final void installPatchedApk(Context ctx) {
        String apkPath = getDownloadFilePath();
        String diffPath = getDiffFilePath();
        PatchUtil.patch(ctx.getPackageCodePath(), apkPath, diffPath);
        FILE.deleteFileSafe(new File(diffPath));
        PackageInfo pkg = IreaderApplication.getInstance().getPackageManager()
                .getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if (pkg != null && pkg.applicationInfo != null) {
            FileProperty property = FileDownloadManager.getInstance().getProperty(diffPath);
            // The autoInstall flag is read from the diff task, because in diff mode that is the
            // task startDownload created.
            if (property != null && property.autoInstall) {
                notifyUpdateStatus();
            } else {
                if (getDownloadState(ctx) == -1) {
                    APP.showToast(R.string.update_apk_error);
                } else {
                    ApkInstallChecker.installApk(ctx, apkPath);
                }
            }
        } else {
            // If the rebuilt APK is unreadable, both files and tasks are discarded and a full
            // download (diffUpdate false) starts instead of another patch.
            FILE.deleteFileSafe(new File(apkPath));
            FileDownloadManager.getInstance().cancel(diffPath, true);
            FileDownloadManager.getInstance().cancel(apkPath, true);
            startDownload(false);
        }
    }

    /**
     * Same decision as the patched path, without rebuilding: auto-install tasks defer to
     * notifyUpdateStatus, and a state of -1 shows an error toast instead of installing.
     */
    public static final void installApk(Context ctx) {
        String apkPath = getDownloadFilePath();
        FileProperty property = FileDownloadManager.getInstance().getProperty(apkPath);
        if (property != null && property.autoInstall) {
            notifyUpdateStatus();
        } else {
            if (getDownloadState(ctx) == -1) {
                APP.showToast(R.string.update_apk_error);
            } else {
                ApkInstallChecker.installApk(ctx, apkPath);
            }
        }
    }

    /**
     * Automatic check at start-up that uses only stored info and makes no network request. It
     * posts message 1111113 only when nothing is downloading, a tip is due, and no silent download
     * was started.
     */
    public static final void checkUpdateOnStart() {
        setAutoCheck(true);
        resetOnVersionChange();
        if (hasUpdateInfo()) {
            if (!isDownloading()) {
                if (shouldShowTip()) {
                    if (!shouldStartSilentDownload()) {
                        APP.sendEmptyMessage(1111113);
                    }
                }
            }
        }
    }

    /**
     * Stores the server reply as the current update info. An empty body or "ok" stores nothing
     * new. notifyUpdateStatus runs at the end in every case, so a manual check always ends with a
     * dialog or toast.
     */
    public static final void parseUpdateResponse(String orderStr, boolean isAuto) {
        setAutoCheck(isAuto);
        resetOnVersionChange();
        LOG.E("LOG", "onParser msg:" + orderStr + " isAuto:" + isAuto);
        if (!StringUtil.isEmpty(orderStr) && !orderStr.equalsIgnoreCase("ok")) {
            try {
                JSONObject json = new JSONObject(orderStr);
                if (json != null) {
                    String verstionName = json.optString("VesionId", "");
                    String fileName = json.optString("FileName", "");
                    // 未返回fileName 字段时 android端手动拼装filename字段
                    if (TextUtils.isEmpty(fileName)) {
                        // For example, VesionId "710" with no FileName gives "ireader_710.apk".
                        fileName = "ireader_" + verstionName + ".apk";
                    }
                    String url = json.optString("UpdateUrl", "");
                    String diffUrl = json.optString("diffFileUrl", "");
                    // A full-package URL is required, while the diff URL may be empty. Throwing
                    // here sends control to the catch before any preference is written.
                    if (StringUtil.isBlank(url) || StringUtil.isBlank(fileName)) {
                        throw new JSONException("---JSON Parser Fail---");
                    }
                    JSONArray jsonArray = json.optJSONArray("Updateinfo");
                    String fullFilePath = FileDownloadConfig.getDownloadFullPath(fileName);
                    boolean force = json.optBoolean("Force", false);
                    boolean wifiStart = json.optBoolean("IsWIFIAuth", false);
                    String fileNameStore = SPHelper.getInstance().getString(KEY_FILE_NAME, "");
                    if (!StringUtil.isEmpty(fileNameStore) && fileNameStore.equals(fullFilePath)) {
                        clearUpdateInfo();
                    }
                    // Only the bare file name is stored; getDownloadFilePath rebuilds the full
                    // path from it. Updateinfo is kept as its JSON text, or empty when absent, and
                    // the dialogs show it as their message.
                    SPHelper.getInstance().setBoolean(KEY_WIFI_START_DOWNLOAD, wifiStart);
                    SPHelper.getInstance().setBoolean(KEY_DOWNLOAD_FORCE, force);
                    SPHelper.getInstance().setString(KEY_FILE_NAME, fileName);
                    SPHelper.getInstance().setString(KEY_DOWNLOAD_VERSION, verstionName);
                    SPHelper.getInstance().setString(KEY_DOWNLOAD_DES, jsonArray == null ? "" : jsonArray.toString());
                    SPHelper.getInstance().setString(KEY_DOWNLOAD_URL, url);
                    SPHelper.getInstance().setString(KEY_DIFF_DOWNLOAD_URL, diffUrl);
                    // Existing type-6 tasks take on the new wifi flag at once.
                    updateWifiDownloadFlags();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetOnVersionChange();
            }
        } else {
            resetOnVersionChange();
        }
        notifyUpdateStatus();
    }

    /**
     * Queues and starts the update download, returning early while the full-APK task is at status
     * 1. With diffUpdate set and a stored diff URL, it downloads the patch to the ".diff" path and
     * records "isDiffUpdate" and the full "updateURL" in the task parameters. Otherwise it
     * downloads the full APK.
     */
    protected static final void startDownload(final boolean diffUpdate) {
        String downloadPath = getDownloadFilePath();
        FileProperty property = FileDownloadManager.getInstance().getProperty(downloadPath);
        if (property != null && property.downloadInfo.status == 1) {
            return;
        }
        String downloadUrl = SPHelper.getInstance().getString(KEY_DOWNLOAD_URL, "");
        String downloadDiffUrl = SPHelper.getInstance().getString(KEY_DIFF_DOWNLOAD_URL, "");
        DownloadParams info = new DownloadParams();
        String url;
        if (diffUpdate &&!TextUtils.isEmpty(downloadDiffUrl)) {
            info.putParam("isDiffUpdate" , "true");
            //设置全量包下载地址
            info.putParam("updateURL" , downloadUrl);
            downloadPath = getDiffFilePath();
            url = downloadDiffUrl;
        } else {
            url = downloadUrl;
        }
        String des = SPHelper.getInstance().getString(KEY_DOWNLOAD_DES, "");
        String appId = SPHelper.getInstance().getString(KEY_DOWNLOAD_VERSION, "");
        String fileName = SPHelper.getInstance().getString(KEY_FILE_NAME, "");
        // Auto-install applies only to downloads begun by an automatic check with the wifi flag
        // set; a download begun from handleUpdateClick is manual, so its task gets false.
        boolean autoDownload = isAutoCheck() && isWifiStartDownload();
        String reportUrl = WebJsBridge.getApkReportUrl(appId);
        String appName = APP.getString(R.string.app_name);
        // Type 6 is the task type that cancelStaleDownloads and updateWifiDownloadFlags later scan
        // for.
        property = new FileProperty(6, downloadPath, url, "",
                fileName, "8.2M", 0.0, appName, true);
        property.autoInstall = autoDownload;
        info.saveInstallInfo(reportUrl, "", appId, -1, true, true, false);
        info.putParam("appId", appId);
        property.extraInfo = info;
        property.introduce = des;
        FileDownloadManager.getInstance().add(property);
        // The task is started by its own file path, which in diff mode is the ".diff" path, not
        // the APK path.
        FileDownloadManager.getInstance().start(property.downloadInfo.filePath);
    }

    /**
     * Returns 4 whenever the APK file is on disk. Otherwise it returns the full-APK task status,
     * or 0 when there is no task.
     */
    protected static final int getDownloadState(Context ctx) {
        resetOnVersionChange();
        String path = getDownloadFilePath();
        if (!FILE.isExist(path)) {
            int state = 0;
            FileProperty property = FileDownloadManager.getInstance().getProperty(path);
            if (property != null) {
                state = property.downloadInfo.status;
            }
            // A task still reporting 4 after its file was removed maps to 0, so handleUpdateClick
            // downloads again instead of trying to install. For example, status 4 with no file
            // gives 0, and the default branch starts a download.
            if (state == 4 && !FILE.isExist(path)) {
                state = 0;
            }
            return state;
        } else {
            return 4;
        }
    }

    /**
     * This flag decides whether notifyUpdateStatus shows UI for the no-update and downloading
     * cases, whether tips are limited to once per date, and, with the wifi flag, whether tasks
     * auto-install.
     */
    public static void setAutoCheck(boolean isAuto) {
        SPHelper.getInstance().setBoolean(KEY_BY_AUTO, isAuto);
    }

    public static final void saveTipsTime() {
        SPHelper.getInstance().setInt(KEY_TIPS_TIME, DATE.currDate());
    }

    protected final static boolean isForceUpdate() {
        return SPHelper.getInstance().getBoolean(KEY_DOWNLOAD_FORCE, false);
    }

    /**
     * With no stored file name this returns an empty path instead of a directory path.
     */
    protected static final String getDownloadFilePath() {
        String fileName = SPHelper.getInstance().getString(KEY_FILE_NAME, "");
        return StringUtil.isEmpty(fileName) ? "" : FileDownloadConfig.getDownloadFullPathFix(fileName);
    }

    protected static final String getDiffFilePath() {
        return getDownloadFilePath() + ".diff";
    }

    /**
     * Same suffix rule as getDiffFilePath, applied to any path; for example "/d/a.apk" gives
     * "/d/a.apk.diff".
     */
    protected static final String getDiffFilePathOf (String filePath) {
        return filePath + ".diff";
    }

    /**
     * The listener is attached before get so that the reply reaches SoftUpdateHttpListener.
     * Cancelling the progress dialog cancels this channel through ProgressCancelListener.
     */
    private static CacheHttpChannel requestUpdateInfo() {
        CacheHttpChannel mHttpChannel = new CacheHttpChannel();
        APP.showProgressDialog(APP.getString(R.string.request_software_update), new ProgressCancelListener(mHttpChannel), null);
        mHttpChannel.setEventListener(new SoftUpdateHttpListener());
        mHttpChannel.get(URL.appendURLParam(URL.getUpdateURl()));
        return mHttpChannel;
    }

    /**
     * Both stored values default to "0". Any difference from the current pair records the new
     * pair, wipes the stored update fields and cancels and deletes the type-6 update tasks. As a
     * result, the first call after a new build runs discards the previous update.
     */
    private static void resetOnVersionChange() {
        String p2 = SPHelper.getInstance().getString(KEY_DOWNLOAD_P2, "0");
        String p3 = SPHelper.getInstance().getString(KEY_DOWNLOAD_P3, "0");
        String tempP2 = Device.P2;
        String tempP3 = Device.APP_UPDATE_VERSION;
        if (!tempP3.equals(p3) || !tempP2.equals(p2)) {//当前版本，反馈请求号不一致则清除旧版本记录的更新信息
            SPHelper.getInstance().setString(KEY_DOWNLOAD_P2, tempP2);
            SPHelper.getInstance().setString(KEY_DOWNLOAD_P3, tempP3);
            cancelStaleDownloads();
        }
    }

    /**
     * Resetting P2 and P3 to "0" also makes the next resetOnVersionChange see a mismatch, unless
     * the current values are "0", and clean up again.
     */
    private static void clearUpdateInfo() {
        SPHelper.getInstance().setString(KEY_DOWNLOAD_P2, "0");
        SPHelper.getInstance().setString(KEY_DOWNLOAD_P3, "0");
        clearUpdatePrefs();
        cancelStaleDownloads();
    }

    /**
     * For every type-6 task whose parameters report isIreader, deletes the file and cancels the
     * task. Exceptions are logged and swallowed, so callers always continue.
     */
    private static void cancelStaleDownloads() {
        try {
            clearUpdatePrefs();
            ArrayList<FileProperty> list = FileDownloadManager.getInstance().getFilePropertys(6);
            if (list != null && list.size() > 0) {
                for (FileProperty fp : list) {
                    DownloadParams info = fp.extraInfo;
                    if (info != null && info.isIreader()) {
                        String filePath = fp.downloadInfo.filePath;
                        FILE.delete(filePath);
                        FileDownloadManager.getInstance().cancel(filePath, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the current auto-install value to the same set of tasks and persists each task with
     * saveTask. The value is true only for an automatic check with the wifi flag set.
     */
    public static void updateWifiDownloadFlags() {
        try {
            boolean autoDownload = isAutoCheck() && isWifiStartDownload();
            ArrayList<FileProperty> list = FileDownloadManager.getInstance().getFilePropertys(6);
            if (list != null && list.size() > 0) {
                for (FileProperty fp : list) {
                    DownloadParams info = fp.extraInfo;
                    if (info != null && info.isIreader()) {
                        fp.autoInstall = autoDownload;
                        String filePath = fp.downloadInfo.filePath;
                        FileDownloadManager.getInstance().saveTask(filePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central decision after any check. With no stored info, only a manual check shows the
     * up-to-date dialog. With info, a running full or diff task gives a toast on manual checks and
     * stays silent on automatic ones. Otherwise a due tip either starts a silent download or posts
     * 1111113.
     */
    public static void notifyUpdateStatus() {
        resetOnVersionChange();
        boolean hasUpdate = hasUpdateInfo();
        boolean isByAuto = isAutoCheck();
        if (!hasUpdate) {
            if (!isByAuto) {
                APP.hideProgressDialog();
                showUpToDateDialog();
            }
        } else {
            String filePath = getDownloadFilePath();
            FileProperty property = FileDownloadManager.getInstance().getProperty(filePath);
            String diffFilePath = getDiffFilePath();
            FileProperty diffProperty = FileDownloadManager.getInstance().getProperty(diffFilePath);
            if ((property != null && property.downloadInfo.status == 1)
                    || (diffProperty != null && diffProperty.downloadInfo.status == 1)) {
                if (!isByAuto) {
                    APP.showToast(R.string.soft_update_downloading_status);
                }
            } else {
                if (shouldShowTip()) {
                    // shouldStartSilentDownload can itself start a download; the tip message is
                    // posted only when it reports that nothing is or will be downloading.
                    if (!shouldStartSilentDownload()) {
                        APP.sendEmptyMessage(1111113);
                    }
                }
            }
        }
    }

    /**
     * Returns true when a download already runs or is started here. It starts one, diff preferred,
     * only for an automatic check with the wifi flag set, no full APK on disk, and
     * Device.getNetType() equal to 3. Every other case returns false so the caller shows the tip.
     */
    private static boolean shouldStartSilentDownload() {
        boolean started = false;
        if (!isDownloading()) {
            if (isAutoCheck() && isWifiStartDownload()) {
                if (!FILE.isExist(getDownloadFilePath())) {
                    if (Device.getNetType() == 3) {
                        started = true;
                        startDownload(true);
                    }
                }
            }
        } else {
            started = true;
        }
        return started;
    }

    /**
     * True if either the full-APK task or the ".diff" task is at status 1.
     */
    private static boolean isDownloading() {
        boolean isLoad = false;
        String path = getDownloadFilePath();
        FileProperty property = FileDownloadManager.getInstance().getProperty(path);
        String diffPath = getDiffFilePath();
        FileProperty diffProperty = FileDownloadManager.getInstance().getProperty(diffPath);
        if ((property != null && property.downloadInfo.status == 1)
                || (diffProperty != null && diffProperty.downloadInfo.status == 1)) {
            isLoad = true;
        }
        return isLoad;
    }

    /**
     * Manual checks always show the tip. Automatic ones show it when the stored tip date differs
     * from today or the update is forced. For example, if a tip was already shown today and the
     * update is not forced, this returns false.
     */
    private static boolean shouldShowTip() {
        return isAutoCheck() ? SPHelper.getInstance().getInt(KEY_TIPS_TIME, 0) != DATE.currDate() || isForceUpdate() : true;
    }

    private static boolean isAutoCheck() {
        return SPHelper.getInstance().getBoolean(KEY_BY_AUTO, false);
    }

    public static void clearUpdatePrefs() {
        SPHelper.getInstance().setBoolean(KEY_WIFI_START_DOWNLOAD, false);
        SPHelper.getInstance().setBoolean(KEY_DOWNLOAD_FORCE, false);
        SPHelper.getInstance().setString(KEY_DOWNLOAD_VERSION, "");
        SPHelper.getInstance().setString(KEY_DOWNLOAD_DES, "");
        SPHelper.getInstance().setString(KEY_FILE_NAME, "");
        SPHelper.getInstance().setString(KEY_DOWNLOAD_URL, "");
        SPHelper.getInstance().setString(KEY_DIFF_DOWNLOAD_URL, "");
    }

    private static boolean isWifiStartDownload() {
        return SPHelper.getInstance().getBoolean(KEY_WIFI_START_DOWNLOAD, false);
    }

    private static boolean isDownloadedApkNewer(Context context, String pathName) {
        try {
            boolean isFileChanged = false;
            String dexPath = pathName;
            String dexOutputDir = context.getApplicationInfo().dataDir;
            DexClassLoader dexClassLoader;
            try {
                if (FILE.isExist(dexPath)) {
                    dexClassLoader = new DexClassLoader(dexPath, dexOutputDir, null,
                            ClassLoader.getSystemClassLoader());
                    Class<?> clazz = dexClassLoader.loadClass("com.torbedor.iReader.app.Device");
                    Object obj = clazz.newInstance();
                    Field field = clazz.getField("APP_UPDATE_VERSION");
                    String apkVersion = (String) field.get(obj);
                    int downloadVersion = Integer.parseInt(apkVersion);
                    int arrayVersion = Integer.parseInt(Device.APP_UPDATE_VERSION);
                    if (downloadVersion <= arrayVersion) {
                        clearUpdateInfo();
                        FILE.delete(pathName);
                        isFileChanged = false;
                    } else {
                        isFileChanged = true;
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
                isFileChanged = true;
            }
            return isFileChanged;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    /**
     * Complete info needs a version, a file name, and at least one of the full or diff URLs.
     */
    private static boolean hasUpdateInfo() {
        String existVer = SPHelper.getInstance().getString(KEY_DOWNLOAD_VERSION, "");
        String updateUrl = SPHelper.getInstance().getString(KEY_DOWNLOAD_URL, "");
        String diffUrl = SPHelper.getInstance().getString(KEY_DIFF_DOWNLOAD_URL, "");
        String filName = SPHelper.getInstance().getString(KEY_FILE_NAME, "");
        return !StringUtil.isEmpty(existVer) && (!StringUtil.isEmpty(updateUrl) || !StringUtil.isEmpty(diffUrl)) && !StringUtil.isEmpty(filName);
    }

    static void showNetError() {
        APP.showToast(R.string.tip_net_error);
    }

    private static void showUpToDateDialog() {
        APP.showDialog_OK(APP.getString(R.string.tanks_tip), APP.getString(R.string.updated), null, null);
    }

    /**
     * Prefers a full APK already on disk. Otherwise it patches from the diff, deletes the diff,
     * and installs only if the rebuilt file parses as a package. If neither file exists, it does
     * nothing.
     */
    public static void installUpdate(Context ctx) {
        if (FILE.isExist(getDownloadFilePath())) {
            ApkInstallChecker.installApk(ctx, getDownloadFilePath());
        } else if (FILE.isExist(getDiffFilePath())) {
            PatchUtil.patch(ctx.getPackageCodePath(), getDownloadFilePath(), getDiffFilePath());
            FILE.deleteFileSafe(new File(getDiffFilePath()));
            PackageInfo pkg = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(
                    getDownloadFilePath(), PackageManager.GET_META_DATA);
            if (pkg == null || pkg.applicationInfo == null) {
                // 校验失败
                FILE.deleteFileSafe(new File(getDownloadFilePath()));
            } else {
                ApkInstallChecker.installApk(ctx, getDownloadFilePath());
            }
        }
    }

    /**
     * Maps getDownloadState to an action: 4 installs, 1 reports a running download, -1 reports a
     * bad APK, and any other value tries to start a download.
     */
    public static void handleUpdateClick(Context ctx) {
        switch (getDownloadState(ctx)) {
            case 4:
                installUpdate(ctx);
                break;
            case 1:
                APP.showToast(R.string.update_downloading_msg);
                break;
            case -1:
                APP.showToast(R.string.update_apk_error);
                break;
            default: {
                // Checks run in order: storage card, free space, then network, and the first
                // failure shows its toast. A manual, diff-preferred download starts only when all
                // three pass.
                boolean isSdcardAvaiable = StorageUtil.isSdcardAvailable();
                boolean isStorageEnough = StorageUtil.hasEnoughFreeSpace();
                if (!isSdcardAvaiable) {
                    APP.showToast(R.string.tip_sdcard_error);
                } else if (!isStorageEnough) {
                    APP.showToast(R.string.storage_not_min_freeSpcae);
                } else if (Device.getNetType() == -1) {
                    APP.showToast(R.string.tip_net_error);
                } else {
                    APP.showToast(R.string.soft_update_start_download);
                    setAutoCheck(false);
                    startDownload(true);
                }
            }
            break;
        }
    }
}
