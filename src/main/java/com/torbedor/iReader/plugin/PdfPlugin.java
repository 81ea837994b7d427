package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ZipUtil;

import app.book.local.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * PDF plugin implementation handling installation and updates.
 */
public class PdfPlugin extends AbsPlugin {

    /**
     * Creates the plugin.
     *
     * @param pluginName the plugin name
     */
    public PdfPlugin(String pluginName) {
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
     * @return true if an update is available
     */
    @Override
    public boolean hasUpdate(double latestVer) {
        boolean ret = false;
        // Only an installed library can have an update; a missing or unparsable config leaves the
        // result false.
        if (isInstall(0, false)) {
            String json = readPluginConfig();
            try {
                JSONObject jsonObject = new JSONObject(json);
                double currVer = Double.parseDouble(
                        jsonObject.optString("version", "3.1"));
                if (currVer < latestVer) {
                    ret = true;
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Checks if the PDF library is installed and, for a non-zero version, that the version matches.
     *
     * @param currVer      the required version, or 0 to skip the version check
     * @param appUpdate    ignored
     * @return true if installed
     */
    @Override
    public boolean isInstall(double currVer, boolean appUpdate) {
        boolean ret = true;
        String pdfLibPath = PATH.getInsidePdfLibPath();
        File pdfLib = new File(pdfLibPath);
        // Zero means "any version": only the library file's existence is checked.
        if (currVer == 0) {
            if (!pdfLib.exists() || !pdfLib.isFile())
                ret = false;
        } else {
            if (!pdfLib.exists() || !pdfLib.isFile())
                ret = false;
            else if (!isVersionMatch(currVer))
                ret = false;
        }
        return ret;
    }

    private boolean isVersionMatch(double currMajorVer) {
        double v = getCurrVersion();
        // A zero current version, meaning the config is missing or unreadable, never matches.
        return (v != 0 && v == currMajorVer);
    }

    private String readPluginConfig() {
        String ret = null;
        String configPath = PATH.getInsidePdfPluginConfigPath();
        File configFile = new File(configPath);
        if (configFile.exists()) {
            int readlen = 0;
            int sum = 0;
            byte[] bufferRead = new byte[512];
            InputStream is = null;
            ByteArrayOutputStream out = null;
            try {
                is = new FileInputStream(configFile);
                out = new ByteArrayOutputStream();
                while ((readlen = is.read(bufferRead, 0, bufferRead.length)) > 0) {
                    out.write(bufferRead, 0, readlen);
                    sum += readlen;
                }
                // An empty file yields null rather than an empty string.
                if (sum > 0) {
                    ret = new String(out.toByteArray(), "UTF-8");
                }
            } catch (Exception e) {
                ret = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Unpacks the downloaded package and copies the PDF library and its config into place.
     *
     * @return true if both library and config were copied
     */
    @Override
    public boolean checkSupport() {
        boolean ret = false;
        if (FILE.isExist(PluginUtil.getZipPath(pluginName))) {
            // The unzip result is ignored; the steps below depend only on whether the outside
            // library file now exists.
            boolean unzip = unzipPlugin(PluginUtil.getZipPath(pluginName));
        }
        if (FILE.isExist(PATH.getPdfLibOutsidePath())) {
            String pdfLibPath = PATH.getInsidePdfLibPath();
            // The old inside copy is deleted before copying, so a failed copy leaves no library.
            if (FILE.isExist(pdfLibPath))
                FILE.delete(pdfLibPath);
            FILE.createDir(PATH.getInsidePdfModulePath());
            long len = FILE.copy(PATH.getPdfLibOutsidePath(), pdfLibPath);
            if (len >= 0) {
                String pdfConfigPath = PATH.getInsidePdfPluginConfigPath();
                if (FILE.isExist(pdfConfigPath))
                    FILE.delete(pdfConfigPath);
                // A negative length from the copy means failure; only on success is the outside
                // config removed and true returned.
                len = FILE.copy(PATH.getPdfPluginConfigPath(), pdfConfigPath);
                if (len >= 0) {
                    FILE.delete(PATH.getPdfPluginConfigPath());
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Uninstalls the plugin.
     *
     * @return true if uninstall succeeded
     */
    @Override
    public boolean uninstall() {
        boolean ret = true;
        String pdfZipPath = PluginUtil.getZipPath(pluginName);
        File pdfZipFile = new File(pdfZipPath);
        if (pdfZipFile.exists() && pdfZipFile.isFile()) {
            FILE.delete(pdfZipPath);
        }
        String pdfLibPath = PATH.getInsidePdfLibPath();
        File pdfLib = new File(pdfLibPath);
        // Returns false when the inside library is absent; the outside library and data directory
        // are only removed when the inside one existed.
        if (pdfLib.exists() && pdfLib.isFile()) {
            FILE.delete(pdfLibPath);
            String pdfLibPathOutside = PATH.getPdfLibOutsidePath();
            if (FILE.isExist(pdfLibPathOutside)) {
                FILE.delete(pdfLibPathOutside);
                File dataDir = new File(PATH.getPdfDataFilesDir());
                if (dataDir.exists()) {
                    try {
                        FileUtils.deleteRecursively(dataDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Gets the current version.
     *
     * @return the version
     */
    @Override
    public double getCurrVersion() {
        double currVer = 0.0f;
        String json = readPluginConfig();
        // Returns 0 when no config is readable; with a config that has no version key, 3.1.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                currVer = Double.parseDouble(
                        jsonObject.optString("version", "3.1"));
            } catch (Exception e) {
            }
        }
        return currVer;
    }

    /**
     * Unzips the PDF plugin package to the plugin directory.
     *
     * @param fullPath the path to the zip file
     * @return true if unzip succeeded
     */
    private boolean unzipPlugin(String fullPath) {
        ZipUtil zipUtil = new ZipUtil();
        // Extracts into the PDF base directory; the third argument is passed as true.
        return zipUtil.unzip(fullPath, PATH.getPdfBaseDir(), true);
    }
}
