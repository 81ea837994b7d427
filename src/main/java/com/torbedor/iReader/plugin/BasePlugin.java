/*
 * Handles a plugin's install check, version lookup, uninstall and package paths, all driven by a
 * manifest kept in the plugin directory. resolvePluginInfo reads the manifest through
 * readManifest, which runs the file's text through RsaUtil.decryptWithPublicKey. It then parses
 * the result with parseInfo and stores it in pluginInfo. isInstall, getCurrVersion and
 * getPluginName re-resolve the manifest on every call, while getPluginInfo reuses the stored
 * value. verifyFiles maps each manifest entry to a file on disk and, in forced mode, compares that
 * file's MD5 with a digest recovered through the same decryption call.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.RsaUtil;
import com.torbedor.iReader.tools.ZipUtil;

import app.plugin.PluginConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class BasePlugin extends AbsPlugin {
    /**
     * Last result of resolvePluginInfo; null when no manifest content could be read.
     */
    PluginConfig pluginInfo;

    public BasePlugin(String plugName) {
        super(plugName);
    }

    @Override
    public boolean hasUpdate(double networkVersion) {
        // Counts as an update only when the plugin passes the plain existence check and its
        // installed version is strictly lower, e.g. installed 1.2 and network 1.3 gives true,
        // while a plugin that is not installed gives false.
        return isInstall(0, false) && getCurrVersion() < networkVersion;
    }

    @Override
    public boolean isInstall(double innerVersion, boolean force) {
        // Reads the manifest from disk again instead of using pluginInfo, and refreshes pluginInfo
        // as a side effect.
        PluginConfig info = resolvePluginInfo();
        return verifyFiles(info, innerVersion, force);
    }

    private boolean verifyFiles(PluginConfig info, double innerVersion, boolean force) {
        if (info == null) {
            return false;
        }

        // An innerVersion of 0 means no minimum; otherwise a lower manifest version fails, e.g.
        // required 3.0 against manifest 2.5 returns false.
        if (innerVersion != 0 && innerVersion > info.getVersionNumber()) {
            return false;
        }

        int cpuArch = PluginUtil.getCpuArchitecture();
        // getCpuArchitecture always gives CPU_AMR, so this prefix is "lib/armeabi"; entries ending
        // in .so that start with it are treated as native libraries.
        String targetLibFile = PluginUtil.getLibFile(cpuArch);

        // Native libraries sit under the inside plugin path, in the subfolder named by the
        // plugin's pathinfo file.
        String libFileInside = PATH.getInsidePluginPath() + info.cfgName + "/" + PluginUtil.getPathInfo(info.cfgName) + "/";
        String plugDir = PluginUtil.getPlugDir(info.cfgName);
        File targetFile;
        if (info.fileList != null) {
            for (PluginConfig.FileEntry entry : info.fileList) {
                String fileName = entry.fileName;
                if (fileName.endsWith(".so") && fileName.startsWith(
                    targetLibFile)) {
                    // Uses the library under its listed name if present, otherwise the renamed
                    // form built by getFinalSoName from this plugin's path info.
                    if (FILE.isExist(libFileInside + fileName)) {
                        targetFile = new File(libFileInside + fileName);
                    } else {
                        targetFile = new File(
                                libFileInside + PluginUtil.getFinalSoName(fileName, getPathInfo()));
                    }
                } else if (fileName.endsWith(".apk")) {
                    // Every .apk entry maps to the one package path from getJarPath, whatever name
                    // the manifest lists.
                    targetFile = new File(getJarPath(pluginName));
                } else {
                    targetFile = new File(plugDir + fileName);
                }
                // Forced mode checks file content; the else branch only checks that the file
                // exists.
                if (force) {
                    String fileMD5 =entry.fileMD5;
                    if (!targetFile.exists()) {
                        return false;
                    }
                    // Any failure here (missing file, decryption error or empty result, unreadable
                    // file, digest mismatch) ends the whole check with false.
                    byte[] md5Bytes = MD5.getByte(fileMD5);
                    byte[] bytes = null;
                    try {
                        bytes = RsaUtil.decryptWithPublicKey(md5Bytes,
                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bytes == null) {
                        return false;
                    }

                    byte[] target = MD5.md5(targetFile);
                    if (target == null) {
                        return false;
                    }

                    String rightMd5 = MD5.getString(bytes);
                    String fileMd5 = MD5.getString(target);

                    // Both digests go through MD5.getString, so they are compared in the same
                    // string form.
                    if (!fileMd5.equals(rightMd5)) {
                        return false;
                    }// 验证文件完整性
                } else {
                    if (!targetFile.exists()) {
                        return false;
                    }
                }
            }
        }
        // A manifest with a null file list passes, so it counts as installed.
        return true;
    }

    @Override
    public boolean checkSupport() {
        return true;
    }

    @Override
    public boolean uninstall() {
        // Removes the downloaded package, then the native library tree, then the plugin directory;
        // the finally block unloads the plugin whether or not a step threw.
        try {
            // 1.删除压缩包
            FILE.delete(PluginUtil.getZipPath(pluginName));
            // 2.删除lib.so
            String libFileInside = PATH.getInsidePluginPath() + pluginName + "/";
            PluginUtil.deleteDirectory(new File(libFileInside));
            // 3.删除配置文件
            String plugDir = PluginUtil.getPlugDir(pluginName);
            PluginUtil.deleteDirectory(new File(plugDir));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            PluginPlatform.unloadPlugin(pluginName);
        }
        return true;
    }

    @Override
    public double getCurrVersion() {
        double version;
        // Reports 0 when the plugin is not installed; otherwise the version comes from the
        // manifest's version field.
        if (isInstall(0, false)) {
            PluginConfig info = resolvePluginInfo();
            version = info != null ? Double.valueOf(info.version) : 0;
        } else {
            version = 0;
        }
        return version;
    }

    @Override
    public String getPluginName() {
        PluginConfig info = resolvePluginInfo();
        return info != null ? info.name : null;
    }

    public PluginConfig resolvePluginInfo() {
        PluginConfig info = null;
        String content = readManifest(pluginName);
        // Null or empty content skips parsing, so info stays null.
        if (!TextUtils.isEmpty(content)) {
            info = parseInfo(content);
        }
        // The cache is overwritten even with null, so getPluginInfo will try again on its next
        // call.
        pluginInfo = info;
        return info;
    }

    protected String getManifestPath(String plugin) {
        return PluginUtil.getPlugDir(plugin) + PluginUtil.PLUGIN_MAINIFEST_FILE;
    }

    protected String readManifest(String plugin) {
        String content = null;
        String path = getManifestPath(plugin);
        File file = new File(path);
        if (file.exists()) {
            try {
                InputStream is = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int len;
                int size = 0;
                // Reads the whole file into memory in 512-byte chunks; size counts the bytes read.
                while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                    baos.write(buffer, 0, len);// 防止内存不足，慢速读写，会不会有影响？
                    size += len;
                }
                // An empty manifest yields null content, and resolvePluginInfo then returns null.
                if (size > 0) {
                    // The file is decoded as UTF-8 and then decrypted; any exception is printed
                    // and content stays null.
                    content = RsaUtil.decryptWithPublicKey(new String(baos.toByteArray(), "UTF-8"),
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB");
                }
                is.close();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    protected PluginConfig parseInfo(String content) {
        return new PluginConfig(content);
    }

    protected boolean extractLib(String encodePath, int architecture) {
        boolean success;
        // Libraries go to inside plugin path, then plugin name, then encodePath; the directory is
        // created before extraction.
        String libFileInside = PATH.getInsidePluginPath() + pluginName + "/" + encodePath + "/";
        FILE.createDir(libFileInside);
        // Prefix that picks the architecture folder inside the package.
        String libFile = PluginUtil.getLibFile(architecture);
        //jar文件解压出来    /data/data/Pkg/lib/armeabi/
        success = ZipUtil.extractLib(getJarPath(pluginName), libFileInside, libFile, encodePath);
        return success;
    }

    public String getJarPath(String plugin) {
        String path;
        // Web and hotfix plugins use an .apk package and the rest use a .jar, both named by
        // getPathInfo() inside the plugin directory.
        if (PluginUtil.isWebPlugin(plugin) || PluginUtil.isHotFix(plugin)) {
            path = PluginUtil.getPlugDir(plugin) + getPathInfo() + PluginUtil.PLUGINWEB_APK_SUFF;
        } else {
            path = PluginUtil.getPlugDir(plugin) + getPathInfo() + PluginUtil.PLUGIN_APK_SUFF;
        }
        return path;
    }

    /**
     * Where the downloaded package is kept while it is installed: the versioned package path.
     */
    protected String getBackupZipPath(String plugin) {
        return getJarPath(plugin);
    }

    protected boolean unpackAssets(String plugin, String inPath) {
        String plugDir = PluginUtil.getPlugDir(plugin);
        // Extracts the "assets" entries of the .jar at plugDir + inPath into the plugin directory.
        return ZipUtil.extractAssets(plugDir + inPath + ".jar", plugDir,
                "assets");
    }//解压Assets

    public PluginConfig getPluginInfo() {
        // Loads lazily; because resolvePluginInfo stores null on failure, every call retries until
        // a manifest is found.
        if (pluginInfo == null) {
            pluginInfo = resolvePluginInfo();
        }
        return pluginInfo;
    }

    public boolean isOlderThan(double version) {
        PluginConfig info = getPluginInfo();
        // True only when a manifest exists and its version is strictly lower, e.g. 2.0 against 2.1
        // gives true, 2.1 against 2.1 gives false, and no manifest gives false.
        lzc:
        {
            if (info != null) {
                double fileVersion = Double.valueOf(info.version);
                if (fileVersion < version) {
                    return true;
                }
                break lzc;
            }
            return false;
        }
        return false;
    }
}
