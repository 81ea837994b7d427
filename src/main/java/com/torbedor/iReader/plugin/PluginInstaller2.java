/*
 * Installs one plugin either from a downloaded zip (install) or from an APK bundled in the app
 * assets (getAppVersionName). It then saves the new version name, registers the parsed
 * PluginConfig with PluginManager and caches it for resolvePluginInfo. pathInfo holds a timestamp
 * as the version being installed, and getVersion resets it to the stored version when a step
 * fails. start3 and checkVersionRange start threads that use isInstall, getAppVersionName and
 * isCompatible.
 */
package com.torbedor.iReader.plugin;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.plugin.PluginConfig;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PluginInstaller2 extends PluginInstaller {
    /**
     * Both flags make cleanOldVersions return early. install sets installing and clears it on
     * every path; getAppVersionName sets installStarted.
     */
    private boolean installing = false;
    private boolean installStarted = false;
    /**
     * The cached config that resolvePluginInfo returns. It is volatile so getPluginInfo, which is
     * not synchronized, sees the latest assignment.
     */
    protected volatile PluginConfig pluginInfo;

    public PluginInstaller2(String name) {
        super(name);
    }

    /**
     * Stops checkVersionRange from starting a second BackgroundLoadTask; that task clears the flag
     * on every exit.
     */
    boolean loading = false;

    @Override
    public synchronized boolean install() {
        boolean result = false;
        installing = true;
        PluginUtil.createDir(PluginUtil.getPlugDir(pluginName));
        // The current time in milliseconds becomes the candidate version name, which savePathInfo
        // persists only if the install succeeds.
        pathInfo = String.valueOf(System.currentTimeMillis());
        String pluginDiff = PluginUtil.getZipPath(pluginName);
        // With no downloaded zip, pending full and diff downloads are cancelled. A web plugin
        // keeps its stored version; any other plugin falls back to the bundled asset APK.
        if (!FILE.isExist(pluginDiff)) {
            FileDownloadManager.getInstance().cancel(PluginUtil.getZipPath(pluginName), true);
            FileDownloadManager.getInstance().cancel(PluginUtil.getDiffZipPath(pluginName), true);
            if (PluginUtil.isWebPlugin(pluginName)) {
                installing = false;
                pathInfo = getVersion();
            } else {
                result = getAppVersionName();
                installing = false;
            }
        } else {
            // The zip is renamed to the jar path before its manifest is read; if the rename fails,
            // the stored version is kept.
            boolean success = moveDownloadedZip();
            FileDownloadManager.getInstance().cancel(PluginUtil.getZipPath(pluginName), true, false);
            FileDownloadManager.getInstance().cancel(PluginUtil.getDiffZipPath(pluginName), true, false);
            if (!success) {
                installing = false;
                pathInfo = getVersion();
            } else {
                // super is called to parse the new jar, because this class's resolvePluginInfo
                // would return the previously cached config.
                PluginConfig pluginInfo = super.resolvePluginInfo();
                if (pluginInfo == null) {
                    FILE.deleteFileSafe(new File(getJarPath(pluginName)));
                    pathInfo = getVersion();
                    installing = false;
                } else {
                    if (pluginInfo.name.startsWith("pluginweb")) {
                        if ("com.example.reader.one com.example.reader.two".contains("com.example.bookapp") && !pluginInfo.getPackageNames().contains("com.example.bookapp")
                                || !pluginInfo.getPackageNames().isEmpty() && !pluginInfo.getPackageNames().contains("com.example.bookapp")) {
                            FILE.deleteFileSafe(new File(getJarPath(pluginName)));
                            installing = false;
                            CrashHandler.getInstance().throwCustomCrash(new Throwable("Plugin configuration error, the plugin does not belong to this project!!!"));
                        }
                    }

                    // Native libraries for the device CPU architecture are extracted under the new
                    // version, then the version is persisted. Only after both succeed is the
                    // plugin registered and cached and true returned.
                    if (!extractLib(pathInfo, PluginUtil.getCpuArchitecture())) {
                        installing = false;
                        pathInfo = getVersion();
                    } else if (!savePathInfo(pathInfo)) {
                        installing = false;
                        pathInfo = getVersion();
                    } else {
                        PluginManager.addInstalledPlugin(pluginName, pluginInfo);
                        installing = false;
                        setPluginInfo(pluginInfo);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    protected boolean moveDownloadedZip() {
        String defaultFile = PluginUtil.getZipPath(pluginName);
        String newFile = getJarPath(pluginName);
        return FILE.rename(defaultFile, newFile);
    }

    private synchronized boolean savePathInfo(String versionName) {
        if (StringUtil.isEmpty(pluginName) || StringUtil.isEmpty(versionName)) {
            return false;
        }
        return PluginUtil.writePathInfo(pluginName, versionName);
    }

    public synchronized void setPluginInfo(PluginConfig pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public PluginConfig getPluginInfo() {
        return pluginInfo;
    }

    public boolean getAppVersionName() {
        // With no bundled version for this plugin there is nothing to copy, so false is returned
        // before the lock is taken.
        if (PluginManager.getDefaultPlugin().get(pluginName) == null)
            return false;
        PluginConfig pluginInfo;
        synchronized (this) {
            installStarted = true;
            // If the bundled version is already installed, nothing is copied and true is returned.
            if (isInstall(PluginManager.getDefaultPlugin().get(pluginName), false)) {
                installStarted = false;
                installing = false;
                return true;
            } else {
                PluginUtil.createDir(PluginUtil.getPlugDir(pluginName));
                pathInfo = String.valueOf(System.currentTimeMillis());
                // trace of the install steps
                StringBuilder steps = new StringBuilder();
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    steps.append(" getAssets ");
                    AssetManager am = IreaderApplication.getInstance().getAssets();
                    steps.append(" am.open ");
                    in = am.open(pluginName + ".apk");
                    steps.append(" createDirWithFile ");
                    FILE.createDirWithFile(getJarPath(pluginName));
                    steps.append(" new FileOutputStream ");
                    // The asset is copied in 2 KB chunks over any existing jar, because the stream
                    // is opened without append.
                    out = new FileOutputStream(getJarPath(pluginName), false);
                    steps.append(" in.read ");
                    byte[] buffer = new byte[2048];
                    int read;
                    steps.append(" read ");

                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    // A failed copy restores the stored version and returns false; the finally
                    // block still closes both streams.
                    e.printStackTrace();
                    pathInfo = getVersion();
                    installing = false;
                    return false;
                } finally {
                    Util.close(in);
                    Util.close(out);
                }
                // These five plugins skip native library extraction; any other plugin must extract
                // successfully to continue.
                if (!"pluginwebdiff_bookdetail".equals(pluginName) && !"pluginwebdiff_movie".equals(pluginName)
                        && !"pluginweb_search".equals(pluginName) && !"pluginwebdiff_zxing".equals(pluginName)
                        && !"pluginwebdiff_config".equals(pluginName)) {
                    if (!extractLib(pathInfo, PluginUtil.getCpuArchitecture())) {
                        installing = false;
                        pathInfo = getVersion();
                        return false;
                    }
                }

                // super parses the freshly copied jar. A null config deletes the jar and keeps the
                // stored version.
                pluginInfo = super.resolvePluginInfo();
                if (pluginInfo == null) {
                    FILE.deleteFileSafe(new File(getJarPath(pluginName)));
                    installStarted = false;
                    pathInfo = getVersion();
                    return false;
                }

                if (!savePathInfo(pathInfo)) {
                    installStarted = false;
                    pathInfo = getVersion();
                    return false;
                }

                installStarted = false;
            }
        }
        // Registration happens outside the lock, after every file step has succeeded.
        PluginManager.addInstalledPlugin(pluginName, pluginInfo);
        setPluginInfo(pluginInfo);
        return true;
    }

    public synchronized void cleanOldVersions() {
        // Skipped while an install runs, so files of the version being written are not deleted.
        if (getPathInfo() == null || installStarted || installing) {
            return;
        }

        File dir = new File(PluginUtil.getPlugDir(pluginName));
        String currentVersion = getVersion();
        // getVersion reads the persisted version, not the in-memory pathInfo.
        if (TextUtils.isEmpty(currentVersion) || !dir.exists() || !dir.isDirectory())
            return;
        String version;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Only .jar and .apk files name versions, and the comparison ignores case. With
                // current version 123, 123.jar is kept, while 99.apk is deleted along with
                // directory 99 and any dex cache files for version 99. A name like a.b.jar gives
                // version a.b.
                if (name.endsWith(".jar") || name.endsWith(".apk")) {
                    version = name.substring(0, name.lastIndexOf("."));
                    if (!version.equalsIgnoreCase(currentVersion)) {
                        file.delete();
                        FILE.deleteDirectory(new File(file.getParent() + "/" + version));
                        File optFile = new File(PluginUtil.getDexCacheFilePath(pluginName, version));
                        if (optFile.exists()) {
                            optFile.delete();
                        }
                        optFile = new File(PluginUtil.getDexCacheFilePath("", version));
                        if (optFile.exists()) {
                            optFile.delete();
                        }
                    }
                }
            }
        }
    }

    public synchronized String getVersion() {
        return PluginUtil.getPathInfo(pluginName);
    }

    @Override
    public void start3(PluginPlatform host, PluginCallback callback) {
        // Each call starts a new PluginLoadTask thread; unlike checkVersionRange, nothing stops
        // loads from overlapping.
        new Thread(new PluginLoadTask(this, callback, host)).start();
    }

    public void checkVersionRange(PluginCallback callback) {
        if (!loading) {
            loading = true;
            new Thread(new BackgroundLoadTask(this, callback)).start();
        }
    }

    @Override
    public boolean uninstall() {
        try {
            PluginManager.unInstalledPlugin(pluginName);
            // The finally block unloads the plugin from the platform even when unregistering or
            // deleting throws; such a failure returns false.
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(pluginName)));
            setPluginInfo(null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            PluginPlatform.unloadPlugin(pluginName);
        }
        return true;
    }

    @Override
    protected String readManifest(String name) {
        String path = getJarPath(name);
        return ZipUtil.readEntryText(path, "assets/plugin.meta");
    }

    @Override
    public synchronized PluginConfig resolvePluginInfo() {
        // The cached config wins; super parses the manifest only when nothing is cached.
        return pluginInfo != null ? pluginInfo : super.resolvePluginInfo();
    }

    @Override
    public boolean isInstall(double assets, boolean write) {
        // The plugin must be registered in PluginManager first; for an unregistered plugin,
        // super.isInstall is never called.
        return PluginManager.getInstalledPlugin().get(pluginName) != null && super.isInstall(assets, write);
    }
}
