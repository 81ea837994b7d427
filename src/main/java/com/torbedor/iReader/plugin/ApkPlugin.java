package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.office.OfficePluginConfig;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * APK-based plugin management implementation.
 */
public class ApkPlugin extends AbsPlugin {

    /**
     * Creates the plugin.
     *
     * @param pluginName the plugin name
     */
    public ApkPlugin(String pluginName) {
        super(pluginName);
    }

    /**
     * Gets the plugin name.
     *
     * @return always null
     */
    @Override
    public String getPluginName() {
        return null;
    }

    /**
     * Checks if a newer version is available.
     *
     * @param latestVer the latest version
     * @return always false
     */
    @Override
    public boolean hasUpdate(double latestVer) {
        return false;
    }

    /**
     * Checks if installed (delegates to APK install checker).
     *
     * @param currVer      ignored
     * @param appUpdate    ignored
     * @return true if installed
     */
    @Override
    public boolean isInstall(double currVer, boolean appUpdate) {
        // Installation is judged by the package name from the office plugin config, not by
        // pluginName, so every ApkPlugin instance reports the same state.
        return ApkInstallChecker.isApkInstalled(APP.getAppContext(), OfficePluginConfig.getPackageName());
    }

    /**
     * Checks if the APK file exists in plugin dir.
     *
     * @return true if the APK is present
     */
    public boolean isApkPresent() {
        String plugDir = PluginUtil.getPlugDir(pluginName);
        String pluginApk = plugDir + pluginName + ".apk";
        return new File(pluginApk).exists();
    }

    /**
     * Clears the plugin directory and installs the APK from the downloaded package.
     *
     * @return true if the package existed and installation was started
     */
    @Override
    protected boolean checkSupport() {
        boolean result = false;
        try {
            try {
                File plugDir = new File(PluginUtil.getPlugDir(pluginName));
                if (!plugDir.isDirectory()) {
                    // A non-directory at the plugin path is deleted as a file so the directory can
                    // be recreated below.
                    PluginUtil.deleteFile(plugDir);
                } else {
                    PluginUtil.deleteDirectory(plugDir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The plugin is unloaded even if clearing the directory threw.
            PluginPlatform.unloadPlugin(pluginName);
        }
        String plugDir = PluginUtil.getPlugDir(pluginName);
        PluginUtil.createDir(plugDir);
        String pluginApk = plugDir + pluginName + ".apk";
        // The timestamp is written as path info only when the package zip exists.
        pathInfo = String.valueOf(System.currentTimeMillis());
        String plugin = PluginUtil.getZipPath(pluginName);
        if (FILE.isExist(plugin)) {
            PluginUtil.writePathInfo(pluginName, pathInfo);
            // Installs from the zip path itself; the pluginApk path built above is not used.
            ApkInstallChecker.installApk(APP.getAppContext(), plugin, false);
            result = true;
        }
        return result;
    }

    /**
     * Uninstalls the plugin.
     *
     * @return true if uninstall succeeded
     */
    @Override
    public boolean uninstall() {
        try {
            // Removes the package, the zip and the plugin directory; any exception returns false,
            // but unloading still happens in the finally block.
            ApkInstallChecker.uninstallApk(APP.getAppContext(), OfficePluginConfig.getPackageName());
            FILE.delete(PluginUtil.getZipPath(pluginName));
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(pluginName)));
            PluginPlatform.unloadPlugin(pluginName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PluginPlatform.unloadPlugin(pluginName);
        }
        return false;
    }

    /**
     * Gets the current version.
     *
     * @return always 0
     */
    @Override
    public double getCurrVersion() {
        return 0;
    }
}
