/*
 * Reacts to download status changes: when a download reaches status 4, it checks the file size on
 * disk against the expected total. It then installs the result according to its type (APK, plugin,
 * patched plugin, font or skin) and notifies the UI handler, broadcast receivers and the web
 * bridge. onStatusChange drives the private helpers. The plugin, patch and size-mismatch cases
 * return before the notifications are sent. Creating an instance restarts the download
 * notification service.
 */
package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontMappingCache;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstallManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Font.FontException;
import com.torbedor.iReader.read.Font.FontNameReader;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StringUtil;

import app.download2.WebJsBridge;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadCompleteHandler implements DownloadListener2 {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LinkedHashMap<String, Integer> downloadMap = null;

    /**
     * Stops the service before starting it, so a running instance is torn down and recreated
     * instead of only receiving another start command. Failures are printed and otherwise ignored.
     */
    public DownloadCompleteHandler() {
        try {
            Context context = APP.getAppContext();
            // Without an application context the service is not restarted, but the handler is
            // still constructed.
            if (context != null) {
                Intent intent = createServiceIntent(context);
                context.stopService(intent);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the explicit intent used both to stop and to start the notification service, so both
     * calls address the same component and action.
     */
    public static final Intent createServiceIntent(Context context) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, ServiceDownloadNC.class);
        serviceIntent.setAction("com.torbedor.iReader.Download.NTC");
        return serviceIntent;
    }

    /**
     * Posts the download to whatever handler APP currently exposes, with what 99999 and the
     * FileProperty as obj. When there is no current handler, the update is dropped.
     */
    public static final void sendDownloadMessage(FileProperty fileDownload) {
        Handler handler = APP.getCurrHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 99999;
            msg.obj = fileDownload;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onStatusChange(FileProperty fileDownload, int reason) {
        if (fileDownload != null) {
            String url;
            String pluginId;
            String packageName;
            // Status 4 triggers the completion work below. Any other status goes straight to the
            // reason handling and notifications.
            if (fileDownload.downloadInfo.status == 4) {
                Context context = APP.getAppContext();
                // A missing extraInfo yields an empty url, appId and package name. An empty url
                // means no callback is posted.
                if (fileDownload.extraInfo == null) {
                    url = "";
                } else {
                    url = fileDownload.extraInfo.getParam("callback_url");
                }
                if (fileDownload.extraInfo == null) {
                    pluginId = "";
                } else {
                    pluginId = fileDownload.extraInfo.getParam("appId");
                }
                if (fileDownload.extraInfo == null) {
                    packageName = "";
                } else {
                    packageName = fileDownload.extraInfo.getApkPackageName();
                }
                if (!StringUtil.isEmpty(url)) {
                    DownloadParams.postCallback(url, pluginId, packageName, "download");
                }
                // The file on disk must match totalSize exactly. On a mismatch the download info
                // is reset and the method returns before any install or notification. The size
                // error toast is shown only when autoInstall is false.
                if (FILE.getSize(fileDownload.getFilePath()) != ((long) fileDownload.downloadInfo.totalSize)) {
                    fileDownload.downloadInfo.reset();
                    if (!fileDownload.autoInstall) {
                        APP.showToast(R.string.file_download_size_error);
                        return;
                    }
                    return;
                } else if (fileDownload.type == 6) {
                    if (fileDownload.extraInfo != null) {
                        LOG.I("LOG", "----ext.mFinshInstall:" + fileDownload.extraInfo.isIreader());
                        if (fileDownload.extraInfo.isIreader()) {
                            if (!TextUtils.isEmpty(fileDownload.extraInfo.getParam("isDiffUpdate"))) {
                                SoftUpdateManager.installPatchedApk(context);
                            } else {
                                SoftUpdateManager.installApk(context);
                            }
                        } else if (fileDownload.extraInfo.isInstalled() && !fileDownload.autoInstall) {
                            ApkInstallChecker.installApk(context, fileDownload.downloadInfo.filePath);
                        }
                    }
                } else if (fileDownload.type == FileProperty.TYPE_PLUGIN) {
                    loadPlugin(fileDownload);
                    ArrayMap<String, String> params = new ArrayMap();
                    params.put("pluginID", fileDownload.pluginName);
                    BEvent.event("down_plugin_done", params);
                    return;
                } else if (fileDownload.type == 8) {
                    // The patch is applied only when extraInfo exists, isDiffUpdate is non-empty,
                    // and both the downloaded patch and the current plugin APK exist. Otherwise
                    // the downloaded file is loaded as it is.
                    if (fileDownload.extraInfo != null && !(TextUtils.isEmpty(fileDownload.extraInfo.getParam("isDiffUpdate")) || !FILE.isExist(fileDownload.getFilePath()) || !FILE.isExist(PluginUtil.getAPKPath(fileDownload.fileName)))) {
                        // Combines the current APK with the patch into the zip path, then deletes
                        // the patch file whatever the outcome.
                        PatchUtil.patch(PluginUtil.getAPKPath(fileDownload.fileName), PluginUtil.getZipPath(fileDownload.fileName), fileDownload.getFilePath());
                        FILE.deleteFileSafe(new File(fileDownload.getFilePath()));
                        // If the output is missing, or the package manager cannot parse it, the
                        // output is removed and a full plugin download is started instead of
                        // loading.
                        if (!FILE.isExist(PluginUtil.getZipPath(fileDownload.fileName))) {
                            ApkDownloadManager.redownloadFullPlugin(fileDownload);
                            return;
                        }
                        PackageInfo packageInfo = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(PluginUtil.getZipPath(fileDownload.fileName), 128);
                        if (packageInfo == null || packageInfo.applicationInfo == null) {
                            FILE.deleteFileSafe(new File(PluginUtil.getZipPath(fileDownload.fileName)));
                            ApkDownloadManager.redownloadFullPlugin(fileDownload);
                            return;
                        }
                    }
                    loadPlugin(fileDownload);
                    return;
                }
            }
            // Stays true unless reason is 1, and is reported in the action_plugin_download
            // broadcast.
            boolean actionSuccess = true;
            switch (reason) {
                // Reason 1 posts message 910036 to the app and shows the network error toast only
                // when autoInstall is false.
                case 1: {
                    Message message = Message.obtain();
                    message.what = 910036;
                    APP.sendMessage(message);
                    if (!fileDownload.autoInstall) {
                        APP.showToast(R.string.download_net_error_tips);
                    }
                    actionSuccess = false;
                    break;
                }
                // Reason 4 installs fonts (TYPE_FONT and TYPE_BOLD_FONT) and skins; other types
                // need nothing here.
                case 4:
                    switch (fileDownload.type) {
                        case 1:
                        case 7:
                            installFont(fileDownload);
                            break;
                        case 2:
                            installSkin(fileDownload);
                            break;
                    }
            }
            // Notifications go out in this order: UI handler, APK add/cancel broadcast, web
            // bridge, then the plugin download broadcast carrying fileName as pluginId and version
            // as pluginVersion.
            sendDownloadMessage(fileDownload);
            sendAddCancelBroadcast(fileDownload, reason);
            WebJsBridge.sendDownloadStateBroadcast(fileDownload, reason);
            Intent intent = new Intent("action_plugin_download");
            intent.putExtra("actionSuccess", actionSuccess);
            intent.putExtra("pluginId", fileDownload.fileName);
            intent.putExtra("pluginVersion", fileDownload.version);
            ActionManager.sendBroadcast(intent);
        }
    }

    /**
     * Registers a downloaded font with the typeface manager and the font name cache. The font's
     * internal name, not the file name, is the cache key, so a file whose font name is already
     * mapped is skipped. It posts the download message itself, and onStatusChange posts it again
     * afterwards.
     */
    private void installFont(FileProperty fileDownload) {
        if (fileDownload != null && fileDownload.downloadInfo.status == 4) {
            sendDownloadMessage(fileDownload);
            // The bold flag is 1 for TYPE_BOLD_FONT (7) and 0 for TYPE_FONT.
            int isBold = fileDownload.type == 7 ? 1 : 0;
            FontNameReader fontFileReader = new FontNameReader();
            try {
                String fontName = fontFileReader.getFontName(fileDownload.downloadInfo.filePath);
                if (!FontMappingCache.getInstance().hasFont(fontName)) {
                    TypefaceManager.getInstance().addNewFont(fileDownload.downloadInfo.filePath);
                    FontMappingCache.getInstance().addFont(fontName, fileDownload.downloadInfo.filePath, isBold);
                }
            } catch (FontException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves a downloaded skin to zy.skin inside the skin directory for pluginName. The directory
     * is created first because the rename needs it to exist. A failed rename resets the download
     * and adds it to the download manager again, so the skin is fetched anew.
     */
    private void installSkin(FileProperty fileDownload) {
        if (fileDownload.downloadInfo.status == 4 && fileDownload != null && FILE.isExist(fileDownload.getFilePath())) {
            String toFile = FileDownloadConfig.getSkinUnzipDstPath(fileDownload.pluginName) + File.separator;
            FILE.createDir(toFile);
            toFile = toFile + "zy.skin";
            if (FILE.rename(fileDownload.getFilePath(), toFile)) {
                APP.showToast(APP.getString(R.string.download_text_success));
            } else {
                fileDownload.downloadInfo.reset();
                FileDownloadManager.getInstance().add(fileDownload);
                APP.showToast(R.string.plugin_extract_fail);
            }
        }
    }

    /**
     * Only TYPE_APK downloads with autoInstall off send this broadcast. Status 1 maps to the add
     * action and every other status maps to cancel; the file path is sent as an extra.
     */
    private void sendAddCancelBroadcast(FileProperty fileDownload, int reason) {
        Context context = APP.getAppContext();
        if (context != null && fileDownload != null && fileDownload.type == 6 && !fileDownload.autoInstall) {
            String action;
            if (fileDownload.downloadInfo.status == 1) {
                action = "com.torbedor.iReader.download.add";
            } else {
                action = "com.torbedor.iReader.download.cancel";
            }
            Intent intent = new Intent(action);
            intent.putExtra("filePath", fileDownload.downloadInfo.filePath);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Installs only for status 4. The plugin is created from fileName, and when the factory
     * returns null nothing happens.
     */
    private void loadPlugin(FileProperty fileDownload) {
        if (fileDownload.downloadInfo.status == 4) {
            AbsPlugin plugin = PluginFactory.createPlugin(fileDownload.fileName);
            if (plugin != null) {
                PluginInstallManager.getInstance().install(plugin, fileDownload);
            }
        }
    }
}
