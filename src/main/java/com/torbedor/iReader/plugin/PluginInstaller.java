/*
 * Installs a plugin from its downloaded zip, starts the background install-and-load task, loads
 * the plugin's entry class, and checks the plugin's declared version range against the fixed
 * version 7.5.2. install removes the old extracted and plugin directories and unloads the plugin
 * from PluginPlatform. It then unzips into a fresh path named by the current time in milliseconds
 * and extracts native libraries for the CPU architecture. It records that path only after both
 * steps succeed, then verifies the install. The installing field is package-private state that
 * PluginInstallTask writes and the notify runnables read.
 */
package com.torbedor.iReader.plugin;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import app.plugin.PluginConfig;

/**
 * 插件安装器
 */
public class PluginInstaller extends BasePlugin {

    /**
     * True only during a run that went through the install check; each PluginInstallTask run
     * resets it first.
     */
    boolean installing = false;

    public PluginInstaller(String filename) {
        super(filename);
    }


    /**
     * 插件安装
     */
    @Override
    public boolean install() {
        boolean result = false;

        // The base install runs first, but its result is ignored; only the steps below decide the
        // return value.
        super.install();
        try {
            // 删除安装后，解压的文件
            String destDir = PATH.getInsidePluginPath() + this.pluginName + "/";
            File file = new File(destDir);
            if (!file.isDirectory()) { //判断是否是文件夹
                PluginUtil.deleteFile(file);
            } else {
                PluginUtil.deleteDirectory(file);
            }
            // 删除插件目录
            file = new File(PluginUtil.getPlugDir(this.pluginName));
            if (!file.isDirectory()) { //判断是否是文件夹
                PluginUtil.deleteFile(file);
            } else {
                PluginUtil.deleteDirectory(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unloading sits in finally, so the old plugin is dropped even if a deletion throws.
            PluginPlatform.unloadPlugin(this.pluginName);
        }
        // Recreates the plugin directory that the deletion above removed.
        PluginUtil.createDir(PluginUtil.getPlugDir(this.pluginName));

        // A new millisecond timestamp gives each unpacked copy a distinct path; it is written out
        // only after unzip and library extraction both succeed.
        pathInfo = String.valueOf(System.currentTimeMillis());

        // A missing zip, a failed unzip or a failed library extraction leaves result false; true
        // comes only from isInstall after the path is written.
        if (FILE.isExist(PluginUtil.getZipPath(this.pluginName))) {
            boolean unzipped = PluginUtil.unZipPlugin(this.pluginName, pathInfo);
            if (unzipped) {
                if (extractLib(pathInfo, PluginUtil.getCpuArchitecture())) {
                    PluginUtil.writePathInfo(this.pluginName, pathInfo);
                    result = isInstall(0, true);
                }
            }
        }
        return result;
    }

    /**
     * 1: 下载完成安装，未加载
     * 2: 安装完成加载过
     */
    public void start3(PluginPlatform pluginPlatform, PluginCallback listener) {
        // Each call starts a new thread; concurrent calls share this instance's installing flag.
        new Thread(new PluginInstallTask(this, listener, pluginPlatform)).start();
    }

    /**
     * 加载插件对应入口class
     */
    final boolean loadPluginClass(PluginPlatform pluginPlatform, PluginCallback callback) {
        Class classType = null;
        boolean result = true;
        try {
            // Resolves mainClass through the host app context's class loader; success posts
            // onLoaded, while ClassNotFoundException posts the force-update notice and returns
            // false.
            classType = pluginPlatform.getAPPContext().getClassLoader().loadClass(this.getPluginInfo().mainClass);
            if (callback != null)
                IreaderApplication.getInstance().getHandler().post(new NotifyLoadedRunnable(this, callback, classType));

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (callback != null)
                IreaderApplication.getInstance().getHandler().post(new NotifyClassNotFoundRunnable(this, callback));
            return false;
        }
        return result;
    }

    /**
     * 检查版本 7.5.2 是否在插件声明的最低、最高版本之间
     */
    protected boolean checkVersionRange(PluginConfig config) {
        // A missing config counts as incompatible.
        if (config == null) {
            return false;
        }
        try {
            // Versions split on dots and compare part by part as integers; a null bound or a
            // non-numeric part throws inside the try, and the catch turns that into false.
            String[] minv = config.minVersion.split("\\.");
            String[] maxv = config.maxVersion.split("\\.");
            String[] current = "7.5.2".split("\\.");
            boolean result;


            // An empty or all-zero minimum sets no lower bound. Min 7.5.3 fails at the third part
            // (3 > 2); min 7.4 passes at the second part (4 < 5) and comparison stops.
            if (!isEmptyVersion(minv)) {
                int len = minv.length < current.length ? minv.length : current.length;
                result = true;
                for (int i = 0; i < len; i++) {
                    if (Integer.valueOf(minv[i]) > Integer.valueOf(current[i])) {
                        return false;
                    }
                    if (Integer.valueOf(minv[i]) < Integer.valueOf(current[i])) {
                        result = false;
                        break;
                    }
                }
                if (result && minv.length > current.length) {
                    return false;
                }
            }

            // An empty or all-zero maximum sets no upper bound. Max 7.6 passes at the second part
            // (6 > 5); max 7.5.1 fails at the third part (1 < 2).
            if (!isEmptyVersion(maxv)) {
                int len = maxv.length < current.length ? maxv.length : current.length;
                result = true;
                for (int i = 0; i < len; i++) {
                    if (Integer.valueOf(maxv[i]) < Integer.valueOf(current[i])) {
                        return false;
                    }
                    if (Integer.valueOf(maxv[i]) > Integer.valueOf(current[i])) {
                        result = false;
                        break;
                    }
                }
                // Max 7.5 matches both shared parts but is shorter than 7.5.2, so the current
                // version counts as above it and is rejected.
                if (result && maxv.length < current.length) {
                    return false;
                }
            }

            // Reached when neither bound rejected the current version, including when both bounds
            // are empty.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected boolean isCompatible() {
        // Compatibility is only the version range check on this plugin's info.
        return checkVersionRange(getPluginInfo());
    }

    /**
     * Null, zero-length, or made only of empty or zero parts counts as no bound; "0.0" is empty,
     * "0.1" is not. A non-numeric part throws here, and checkVersionRange catches it.
     */
    private boolean isEmptyVersion(String[] versions) {
        if (versions == null || versions.length == 0) {
            return true;
        }
        for (String version : versions) {
            if (!TextUtils.isEmpty(version)) {
                if (Integer.valueOf(version) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private String getAppVersionName() {
        String version = null;
        try {
            PackageInfo packageInfo = APP.getAppContext().getPackageManager().getPackageInfo(APP.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
