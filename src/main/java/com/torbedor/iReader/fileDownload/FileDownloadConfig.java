/*
 * Builds local file paths for downloads: targets under the market folder, unzip targets for skins
 * and fonts, and icon cache files. Every builder except getDownloadFullPathFix returns "" for null
 * or empty input. The class also holds the counter that gives each FileDownload its sequence
 * number.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloadConfig {

    public final static AtomicInteger SequenceGenerator = new AtomicInteger();

    public static final String DOWNLOAD_ROOT_PATH = PATH.getMarketDir();
    public static final String DOWNLOAD_ROOT_ICON_PATH = PATH.getCacheDir();
    public static final String DOWNLOAD_DB_PATH = PATH.getMarketDir() + "DB_FileDownload_1119.db";

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * The pluginwebdiff_pdf key is a special case: its plugin folder is created and the plugin zip
     * path is returned. If that throws, the normal path is built instead. A normal path sits under
     * the market folder, and paths that FILE.isApk accepts get an extra "i". So if "game.apk" is
     * accepted it becomes "game.apki", while a path already ending in "apki" is kept as it is.
     */
    public static final String getDownloadFullPath(String urlPath) {
        String fullPath = "";
        if (urlPath == null || urlPath.equals(""))
            return fullPath;
        try {
            if (urlPath.equalsIgnoreCase("pluginwebdiff_pdf")) {
                FILE.createDir(PluginUtil.getPlugDir("pluginwebdiff_pdf"));
                return PluginUtil.getZipPath("pluginwebdiff_pdf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isApk = FILE.isApk(urlPath);
        fullPath = DOWNLOAD_ROOT_PATH + urlPath;
        if (isApk && !fullPath.endsWith("apki")) {
            fullPath = fullPath + 'i';
        }
        return fullPath;
    }

    /**
     * Uses the same root, but without the empty check or the APK suffix.
     */
    public static final String getDownloadFullPathFix(String urlPath) {
        return DOWNLOAD_ROOT_PATH + urlPath;
    }

    public static final String getSkinUnzipDstPath(String urlPath) {
        String fullPath = "";
        if (urlPath == null || urlPath.equals(""))
            return fullPath;

        fullPath = PATH.getSkinDir() + urlPath;
        return fullPath;
    }

    /**
     * The font name gets a .ttf suffix, so "kai" becomes "kai.ttf" in the font folder.
     */
    public static final String getFontUnzipDstPath(String urlPath) {
        String fullPath = "";
        if (urlPath == null || urlPath.equals(""))
            return fullPath;
        fullPath = PATH.getFontDir() + urlPath + ".ttf";
        return fullPath;
    }

    /**
     * The file name is the MD5 of the whole icon URL, so the same URL always maps to the same
     * cache file.
     */
    public static final String getDownloadFullIconPath(String iconUrl) {
        String fullPath = "";
        if (iconUrl == null || iconUrl.equals(""))
            return fullPath;

        String newPic = MD5.getMD5(iconUrl);
        fullPath = DOWNLOAD_ROOT_ICON_PATH + newPic;

        return fullPath;
    }

    /**
     * Uses String.hashCode instead, which can be negative and give a name such as "-1234". Two
     * URLs with equal hash codes share one file.
     */
    public static final String getDownloadFullIconPathHashCode(String iconUrl) {
        String fullPath = "";
        if (iconUrl == null || iconUrl.equals(""))
            return fullPath;

        String newPic = iconUrl.hashCode() + "";
        fullPath = DOWNLOAD_ROOT_ICON_PATH + newPic;

        return fullPath;
    }

    /**
     * Gives the same name as getDownloadFullIconPathHashCode for the same input.
     */
    public static final String getDownloadFullIconByUrlPath(String urlPath) {
        String fullPath = "";
        if (urlPath == null || urlPath.equals(""))
            return fullPath;

        String newPic = urlPath.hashCode() + "";
        fullPath = DOWNLOAD_ROOT_ICON_PATH + newPic;

        return fullPath;
    }

}
