/*
 * Keeps downloadable plugins at or above a requested version. requestUpdate asks the plugin info
 * endpoint about one plugin, and sendForceUpdateRequest asks about the installed plugins that the
 * diff config plugin lists as force-update. Both responses become download tasks in pendingTasks,
 * which installDownloadedPlugin either installs from an existing file or starts downloading. State
 * is shared with the callbacks through installedVersions, pendingTasks and downloading. Success
 * goes out as action_plugin_install, which the receiver registered in the constructor also listens
 * for, and failure goes out as action_plugin_info.
 */
package com.torbedor.iReader.plugin.dync;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.DownloadParams;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.HttpJsonChannel;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstallManager;
import com.torbedor.iReader.plugin.PluginInstaller2;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;
import app.plugin.PluginConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线下载插件，指定版本以上，判断是否安装，未安装则下载并安装
 */
public class PluginUpdater {

    /**
     * Created lazily by getInstance; constructing it registers the install receiver.
     */
    private static PluginUpdater instance;
    /**
     * Version recorded by InstallActionReceiver on an install broadcast, so the plugin then passes
     * any version check.
     */
    public static int maxVersion = Integer.MAX_VALUE;
    /**
     * Info request error code that PluginDownloadCallback treats as success instead of failure.
     */
    public static int noPluginCode = 1;
    /**
     * Plugin ids with an info request in flight; requestUpdate adds them and the callback removes
     * them, so repeated calls send a single request.
     */
    HashSet<String> downloading = new HashSet<String>();
    /**
     * Download tasks keyed by plugin file name, waiting to be downloaded or installed; both
     * response handlers fill it, and install broadcasts and markInstalled clear entries.
     */
    ConcurrentHashMap<String, FileProperty> pendingTasks = new ConcurrentHashMap<String, FileProperty>();
    /**
     * Known installed version per plugin; loadInstalledVersions only adds or overwrites entries
     * and never removes them.
     */
    ConcurrentHashMap<String, Double> installedVersions = new ConcurrentHashMap<String, Double>();
    private ActionObservable.ActionReceiver installReceiver = new InstallActionReceiver(this);

    private PluginUpdater() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_plugin_install");
        filter.addAction("action_plugin_download");
        ActionManager.registerBroadcastReceiver(installReceiver, filter);
    }

    /**
     * Double-checked creation: the check outside the lock skips locking once the instance exists.
     */
    public static PluginUpdater getInstance() {
        if (instance == null) {
            synchronized (PluginUpdater.class) {
                if (instance == null) {
                    instance = new PluginUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Sends nothing when no installed plugin is on the force-update list, because the body is then
     * null.
     */
    public void sendForceUpdateRequest() {
        loadInstalledVersions();
        HashMap<String, Double> requestIds = filterForceUpdatePlugins();
        byte[] body = buildUpdateRequestBody(requestIds);
        if (body != null) {
            CacheHttpChannel channel = new CacheHttpChannel();
            UpdateResponseListener listener = new UpdateResponseListener(this, requestIds);
            channel.setEventListener(listener);
            StringBuilder builder = new StringBuilder(URL.appendURLParam(URL.URL_INIT_MSG_TASK));
            String packageName = APP.getAppContext().getPackageName();
            if (packageName != null) {
                builder.append("?package=" + packageName);
            } else {
                builder.append("?package=");
            }
            channel.postUncompressed(builder.toString(), body);
        }
    }

    /**
     * Sends one failure broadcast per requested id, each with noPlugin false.
     */
    void broadcastFailure(HashMap<String, Double> requestIds) {
        Iterator<String> iterator = requestIds.keySet().iterator();
        while (iterator.hasNext()) {
            String pluginId = iterator.next();
            Intent intent = new Intent("action_plugin_info");
            intent.putExtra("actionSuccess", false);
            intent.putExtra("pluginId", pluginId);
            intent.putExtra("noPlugin", false);
            ActionManager.sendBroadcast(intent);
        }
    }

    /**
     * Unknown plugins count as not installed; for example, a stored 2.0 with minVersion 2.0 gives
     * true, and with 2.1 gives false.
     */
    public boolean isInstalledAtLeast(String pluginId, double minVersion) {
        Double value = installedVersions.get(pluginId);
        return (value != null) && (value >= minVersion);
    }

    private void loadInstalledVersions() {
        ConcurrentHashMap<String, PluginConfig> plugins = PluginManager.getInstalledPlugin();
        if (plugins != null) {
            Iterator<String> iterator = plugins.keySet().iterator();
            while (iterator.hasNext()) {
                String plugName = iterator.next();
                PluginConfig config = plugins.get(plugName);
                if (config != null) {
                    double version = config.getVersionNumber();
                    installedVersions.put(plugName, version);
                }
            }
        }
    }

    /**
     * Reads the force-update list reflectively from the diff config plugin; if that plugin does
     * not load or the call throws, ids stays null and the result is empty. Only plugins already in
     * installedVersions are kept, each paired with its installed version.
     */
    private HashMap<String, Double> filterForceUpdatePlugins() {
        ArrayList<String> ids = null;
        HashMap<String, Double> requestIds = new HashMap<String, Double>();
        try {
            if (PluginManager.loadDiffPlugin("pluginwebdiff_config")) {
                IreaderApplication app = IreaderApplication.getInstance();
                Class cls = app.getClassLoader().loadClass("com.torbedor.iReader.plugin.config.PluginConfig");
                Method method = cls.getDeclaredMethod("getForceUpdatePlugins");
                ids = (ArrayList<String>) method.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Iterator<String> iterator = installedVersions.keySet().iterator();
        while (iterator.hasNext()) {
            String pluginName = iterator.next();
            if ((ids != null) && ids.contains(pluginName)) {
                requestIds.put(pluginName, installedVersions.get(pluginName));
            }
        }
        return requestIds;
    }

    /**
     * Builds a form body whose data field is a JSON object mapping key 17 to an array of id and
     * version pairs. Returns null for a null or empty map, or when encoding fails.
     */
    private byte[] buildUpdateRequestBody(HashMap<String, Double> requestIds) {
        if ((requestIds != null) && (requestIds.size() > 0)) {
            JSONObject root = new JSONObject();
            JSONArray array = new JSONArray();
            Iterator<String> iterator = requestIds.keySet().iterator();
            while (iterator.hasNext()) {
                String pluginId = iterator.next();
                JSONObject item = new JSONObject();
                try {
                    item.put("id", pluginId);
                    item.put("version", requestIds.get(pluginId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(item);
            }
            try {
                root.put(String.valueOf(17), array);
                String content = "tasks=17&versions=0&data=" + root.toString();
                return content.getBytes("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public double getDefaultVersion(String pluginId) {
        return 1.0;
    }

    /**
     * Checks run in order: already newer, task already pending, request in flight, and only then a
     * new info request.
     */
    public void requestUpdate(String pluginId, Double version, boolean force) {
        if (StringUtil.isEmpty(pluginId)) {
            return;
        }
        // Loads installed versions lazily, and only when nothing has been recorded yet.
        if (installedVersions.size() == 0) {
            loadInstalledVersions();
        }
        Double value = installedVersions.get(pluginId);
        // Only a strictly newer installed version skips the request: installed 2.0 asked for 2.0
        // still proceeds, while installed 2.1 broadcasts success at once. force always proceeds.
        if ((!force) && (value != null) && (value > version)) {
            broadcastInstalled(pluginId, version);
            return;
        }
        if (pendingTasks.containsKey(pluginId)) {
            installDownloadedPlugin(pluginId);
            return;
        }
        if (downloading.contains(pluginId)) {
            // pending request
            return;
        }
        downloading.add(pluginId);
        HttpJsonChannel<FileProperty> request = new PluginInfoLoader(this);
        request.setCallback(new PluginDownloadCallback(this, pluginId, version));
        StringBuilder builder = new StringBuilder(URL.URL_CLIENT_PLUGIN);
        builder.append("?plugin_id=").append(pluginId);
        // The installed version is truncated to an int for the query, so 2.7 is sent as 2.
        builder.append("&plugin_version=").append((int) PluginManager.getPluginVersion(pluginId));
        builder.append("&refresh=").append(1);
        String url = URL.appendURLParam(builder.toString());
        request.requestUrl(url);
    }

    /**
     * Registers the pending task with the download manager and installs it if the file is already
     * on disk and newer than both the installed and built-in copies; otherwise it starts the
     * download. A missing task, or one whose download status is 1, is left as is.
     */
    final void installDownloadedPlugin(String pluginId) {
        FileProperty task = pendingTasks.get(pluginId);
        if (task == null || task.downloadInfo.status == 1) {
            return;
        }
        FileDownloadManager downloadManager = FileDownloadManager.getInstance();
        downloadManager.add(task);
        boolean needInstall = false;
        String savePath = task.getFilePath();
        // -1 stands for no installed copy and no built-in copy, so any real version compares above
        // it.
        double version = -1.0;
        double targetVersion = -1;
        double newVersion = 0.0;
        if (PluginManager.getInstalledPlugin().containsKey(task.fileName))
            version = PluginManager.getInstalledPlugin().get(task.fileName).getVersionNumber();
        if (PluginManager.getDefaultPlugin().containsKey(task.fileName))
            targetVersion = PluginManager.getDefaultPlugin().get(task.fileName);
        if (FILE.isExist(savePath)) { // 已下载，未安装
            // A diff download is merged with the installed APK into the full plugin zip and then
            // deleted; a missing or unreadable merged zip triggers a full redownload.
            if (!TextUtils.isEmpty(task.extraInfo.getParam("isDiffUpdate"))) {
                PatchUtil.patch(PluginUtil.getAPKPath(task.fileName), PluginUtil.getZipPath(task.fileName), savePath);
                FILE.deleteFileSafe(new File(task.getFilePath()));
                if (!FILE.isExist(PluginUtil.getZipPath(task.fileName))) {// 合并后的插件包不存在
                    ApkDownloadManager.redownloadFullPlugin(task);
                    return;
                }
                PackageInfo packageInfo = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(PluginUtil.getZipPath(task.fileName), PackageManager.GET_META_DATA);
                if (packageInfo == null || packageInfo.applicationInfo == null) {// 插件为空
                    FILE.deleteFileSafe(new File(PluginUtil.getZipPath(task.fileName)));
                    ApkDownloadManager.redownloadFullPlugin(task);
                    return;
                }
                PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(task.fileName);
                PluginConfig config = plugin.resolvePluginInfo();
                if (config != null) {
                    newVersion = config.getVersionNumber();
                }
                // Example: task version 3, built-in 2, installed 2.5 and file version 3 installs
                // the file; a file at 2.5 is deleted instead.
                if (newVersion >= task.version && newVersion > targetVersion && newVersion > version) {
                    PluginInstallManager.getInstance().install(plugin, task);
                    needInstall = true;
                } else {
                    FILE.deleteFileSafe(new File(savePath));
                    needInstall = false;
                }
            } else {
                PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(task.fileName);
                PluginConfig config = plugin.resolvePluginInfo();
                if (config != null) {
                    newVersion = config.getVersionNumber();
                }
                if (newVersion >= task.version && newVersion > targetVersion && newVersion > version) {
                    PluginInstallManager.getInstance().install(plugin, task);
                    needInstall = true;
                } else {
                    FILE.deleteFileSafe(new File(savePath));
                }
            }
        }
        // This check also runs after an install from disk. For example, task 2 with nothing
        // installed and built-in 2 broadcasts success with version -1.
        if (task.version <= version || task.version <= targetVersion)// 本地或内置插件版本已满足要求
        {
            broadcastInstalled(pluginId, version);
            needInstall = true;
        }
        // When the plugin was installed or is already satisfied, the queued download is cancelled;
        // otherwise it is started.
        if (needInstall) {
            downloadManager.cancel(task.getFilePath(), true);
        } else {
            downloadManager.start(task.downloadInfo.filePath);
        }
    }

    /**
     * Builds a download task from one JSON entry. The type field is the plugin id and also names
     * its directory, so an id that is not a single plain file name returns null. A missing or
     * non-numeric version makes Double.valueOf throw NumberFormatException to the caller.
     */
    FileProperty parseDownloadTask(JSONObject jsonObj) {
        String pluginId = jsonObj.optString("type");
        if (!isPlainFileName(pluginId)) {
            return null;
        }
        String version = jsonObj.optString("version");
        String downloadType = jsonObj.optString("downloadType", "1");
        String downloadUrl = jsonObj.optString("downloadUrl", "");
        DownloadParams extraInfo = new DownloadParams();
        extraInfo.putParam("downloadtype", downloadType);
        String saveName = PluginUtil.getZipPath(pluginId);
        String url = downloadUrl;
        //增量更新
        if (!TextUtils.isEmpty(jsonObj.optString("diffUrl", ""))) {
            url = jsonObj.optString("diffUrl", "");
            extraInfo.putParam("updateURL", downloadUrl);
            saveName = PluginUtil.getDiffZipPath(pluginId);
            extraInfo.putParam("isDiffUpdate", "true");
        }
        FILE.createDir(PluginUtil.getPlugDir(pluginId));
        FileProperty task = new FileProperty(8, saveName, 0, url, "", pluginId, "", "", "", "", Double.valueOf(version), "", true, extraInfo);
        task.autoInstall = true;
        return task;
    }

    /**
     * Rejects null, "." and "..", and any name containing a slash, a backslash, the platform
     * separator or a NUL character.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0
                && name.indexOf('\0') < 0;
    }

    final void broadcastInstalled(String pluginId, double pluginVersion) {
        Intent action = new Intent("action_plugin_install");
        action.putExtra("pluginId", pluginId);
        action.putExtra("pluginVersion", pluginVersion);
        action.putExtra("actionSuccess", true);
        ActionManager.sendBroadcast(action);
    }

    /**
     * Records the version PluginManager now reports, clears any in-flight and pending state, and
     * broadcasts action_plugin_info with actionSuccess false.
     */
    public void markInstalled(String pluginId) {
        installedVersions.put(pluginId, PluginManager.getPluginVersion(pluginId));
        downloading.remove(pluginId);
        pendingTasks.remove(pluginId);
        Intent intent = new Intent("action_plugin_info");
        intent.putExtra("actionSuccess", false);
        intent.putExtra("pluginId", pluginId);
        ActionManager.sendBroadcast(intent);
    }
}
