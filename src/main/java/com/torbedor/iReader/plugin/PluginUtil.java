/*
 * Static helpers for the plugin classes. They build every on-disk path of a plugin from its name,
 * read and write the pathinfo file that names its library subfolder, and delete files by renaming
 * before deletion. They also look up the newest plugin version in the active slide and apply
 * activity and window animations. Names starting with "pluginweb" or "hotfix" are kept under the
 * inside plugin path with an .apk package; all other names go under the plugin base directory with
 * a .jar. getAPKPath(String) and getLibFileInside build on getPathInfo, so a pathinfo file written
 * by writePathInfo must exist before they can give a full path.
 */
package com.torbedor.iReader.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;

import app.plugin.PluginUtils;
import config.DataSyncManager;
import config.PluginItem;
import config.Slide;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PluginUtil {
    public static int DB_VERSION = 1;
    /**
     * Built once at class load from DB_VERSION, e.g. 1 gives "ireader_download1.db" in the backup
     * dir; changing DB_VERSION later does not change this value.
     */
    public static final String EXP_MANIFEST = PATH.getBackupDir() + PluginUtil.DOWNLOAD_DB_NAME + DB_VERSION + ".db";

    public static final String EXP_OFFICE = "plugin_office";
    public static final String EXP_PDF = "plugin_pdf";
    public static final String EXP_TTS = "plugin_tts";
    public static final String EXP_DICT_OLD = "plugin_dict";
    public static final String EXP_DICT = "plugin_dict2";
    public static final String EXP_PDF_NEW = "pluginwebdiff_pdf";

    // 插件名
    public static final String EXP_COMMON = "pluginwebdiff_common";
    /**
     * Every "pluginwebdiff" name also starts with "pluginweb", so isWebPlugin is true for these,
     * while the "plugin_" names above are not web plugins.
     */
    public static final String EXP_MOVIE = "pluginwebdiff_movie";
    public static final String EXP_ZXING = "pluginwebdiff_zxing";
    public static final String EXP_MINE = "pluginwebdiff_mine";//我的书架，多账号tab
    public static final String EXP_CATEGORY = "pluginwebdiff_bookcategory";
    public static final String EXP_BOOKSTORE = "pluginwebdiff_bookstore";//书城，新推荐
    public static final String EXP_BOOKSTORE2 = "pluginwebdiff_bookstore2";//书城修复包，老推荐
    public static final String EXP_BOOKSHELFCARD = "pluginwebdiff_bookshelfcard";//书架卡片
    public static final String EXP_BOOKDETAIL = "pluginwebdiff_bookdetail";//书城详情页外部默认
    public static final String EXP_CIRCLEDETAIL = "pluginwebdiff_group";//书汇详情页

    public static final String EXP_CONFIG = "pluginwebdiff_config";
    public static final String EXP_SEARCH = "pluginweb_search";

    public static final int EXP_TYPE_FONT = 1;// 字体插件
    public static final int EXP_TYPE_SKIN = 2;// 本地皮肤

    public static final int EXP_TYPE_COMP = 3;// 插件组合皮肤
    public static final int EXP_OTHER = 4;

    /**
     * These prefixes decide where a plugin lives; EXP_CLASS begins with the hotfix prefix, so
     * isHotFix is true for it.
     */
    public static final String EXP_PLUG_WEB_DIFF_PREFIX = "pluginwebdiff";
    public static final String EXP_PLUG_WEB_PREFIX = "pluginweb";
    // 修复包前缀
    public static final String EXP_PLUG_HOT_FIX_PREFIX = "hotfix";

    //加固类
    public static final String EXP_CLASS = EXP_PLUG_HOT_FIX_PREFIX+"_class";
    /**
     * Values that getLibFile maps to a library folder; any other value falls back to armeabi.
     */
    public static final int CPU_AMR = 1;
    public static final int CPU_X86 = 2;
    public static final int CPU_MIPS = 3;

    /**
     * 配置文件所在路径
     */
    public static final String EXP_DEFAULT_FILENAME = "ireader_default_path";
    public static final String EXP_MORE_FILENAME = "ireader_more_path";
    public static final String EXP_DICT_SP_KEY_VER = EXP_DICT + "_version";
    /**
     * Suffix of legacy packages, used by getOldVersionZipPath.
     */
    public static final String PLUGIN_SUFF = ".i";
    public static final String PLUGIN_MAINIFEST_FILE = "plugin.meta";
    public static final String PLUGINWEB_MAINIFEST_FILE = "assets/" + "plugin.meta";
    public static final String PLUGINWEB_APK_SUFF = ".apk";
    public static final String PLUGIN_APK_SUFF = ".jar";
    /**
     * Name of the file in the plugin directory whose text is the library subfolder name.
     */
    public static final String PLUGIN_LIB_PATH = "pathinfo";
    public static final String DOWNLOAD_DB_NAME = "ireader_download";

    public static final String PDF_MAIN_CLASS = "com.torbedor.iReader.PDF2.ui.ActivityPDF2";
    public static final int PLUGIN_PDF = 1;
    public static final int PLUGIN_TTS = 2;
    public static final int PLUGIN_DICT = 3;
    public static final int PLUGIN_OFFICE = 4;
    public static final int PLUGIN_WEB = 5;

    /**
     * 配置文件，直接打包在assets里面
     */
    public static final String PLUGIN_BOOKSTORE_CONFIG_FILE = "assets/BookstoreConfig.txt";
    public static final String PLUGIN_BOOKSTORE_CONFIG = "BookstoreConfig";

    public static final String BOOKDETAIL_MAIN_CLASS = "com.torbedor.iReader.bookDetail.ui.fragment.BookDetailFragment";
    public static final String COMMON_PLUGIN_MAIN_CLASS = "com.torbedor.common.plugin.CommonPlugin";

    /** 插件中自带书籍是否已添加 */
    public static Map<String, Boolean> booklistAddedMap = new HashMap<String, Boolean>();

    static int sCpuFlag = -1;

    /**返回插件基路径*/
    public static String getPlugDir(String plugin) {
        // The trailing slash lets callers append file names, e.g. "pluginweb_search" gives inside
        // path + "pluginweb_search/", and "plugin_pdf" gives plugin base dir + "plugin_pdf/".
        String plugBaseDir;
        if (isWebPlugin(plugin) || isHotFix(plugin)) {
            plugBaseDir = PATH.getInsidePluginPath() + plugin + "/";
        } else {
            plugBaseDir = PATH.getPluginBaseDir() + plugin + "/";
        }
        return plugBaseDir;
    }

    /**返回内部插件路径*/
    public static String getInsidePlugDir(String plugin) {
        String plugBaseDir;
        plugBaseDir = PATH.getInsidePluginPath() + plugin + "/";
        return plugBaseDir;
    }

    /**获取插件dex 存储位置,自己创建的class dex转换jar包都在 指定位置*/
    public static String getDexCacheFilePath(String plugin, String bundleName) {
        // E.g. plugin "x" and bundle "b" give dex cache root + "x/b.dex".
        return getDexCacheParentDirectPath(plugin) + bundleName + ".dex";
    }

    public static String getDexCacheParentDirectPath(String plugin) {
        String plugBaseDir;
        // An empty plugin name uses the cache root itself; the directory is created if missing, so
        // this getter has that side effect.
        if (TextUtils.isEmpty(plugin)) {
            plugBaseDir = PATH.getDexCacheParentDirectPath();
        } else {
            plugBaseDir = PATH.getDexCacheParentDirectPath() + plugin + "/";
        }
        if (!FILE.isDirExist(plugBaseDir)) {
            FILE.createDirWithFile(plugBaseDir);
        }
        return plugBaseDir;
    }

    public static boolean isWebPlugin(String pluginName) {
        // A pure prefix test, so both "pluginwebdiff_*" and "pluginweb_search" match; null or
        // empty names give false.
        return !TextUtils.isEmpty(pluginName) && pluginName.startsWith(EXP_PLUG_WEB_PREFIX);
    }

    public static boolean isHotFix(String pluginName) {
        return !TextUtils.isEmpty(pluginName) && pluginName.startsWith(EXP_PLUG_HOT_FIX_PREFIX);
    }

    public static String getAPKPath(String plugin) {
        String plugAPKPath;
        if (isWebPlugin(plugin) || isHotFix(plugin)) {
            // The file name comes from the pathinfo file, so that file must already be written.
            plugAPKPath = getPlugDir(plugin) + getPathInfo(plugin) + PLUGINWEB_APK_SUFF;
        } else {
            plugAPKPath = getPlugDir(plugin) + getPathInfo(plugin) + PLUGIN_APK_SUFF;
        }
        return plugAPKPath;
    }

    public static String getAPKPath(String plugin, String apkName) {
        String plugAPKPath;
        // Same layout as above, but the caller supplies the file name instead of reading pathinfo.
        if (isWebPlugin(plugin) || isHotFix(plugin)) {
            plugAPKPath = getPlugDir(plugin) + apkName + PLUGINWEB_APK_SUFF;
        } else {
            plugAPKPath = getPlugDir(plugin) + apkName+PLUGIN_APK_SUFF;
        }
        return plugAPKPath;
    }

    public static String getZipPath(String plugin) {
        String plugZipPath;
        if (isWebPlugin(plugin) || isHotFix(plugin)) {
            // Web and hotfix packages are stored under the bare plugin name inside their own
            // directory, e.g. "<dir>/pluginweb_search"; other plugins use the download manager's
            // path.
            plugZipPath = getPlugDir(plugin) + plugin;
        } else {
            plugZipPath = FileDownloadConfig.getDownloadFullPath(plugin);
        }
        return plugZipPath;
    }

    @SuppressLint("SdCardPath")
    public static String getCrashTimeFilePath(Context context) {
        String path;
        String fileName = "hotfix_crash_time";
        try {
            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting exception is caught and the fixed sdcard path is used instead.
            path = context.getExternalCacheDir().getAbsolutePath() + File.separator + fileName;
        } catch (Throwable e) {
            path = "/sdcard/Android/data/" + context.getPackageName() + "/cache/" + fileName;
        }
        return path;
    }

    public static String getDiffZipPath(String plugin) {
        // The diff package sits beside the package with ".diff" appended.
        return getZipPath(plugin) + ".diff";
    }

    public static String getOldVersionZipPath(String plugin) {
        // Legacy package path: base dir + name + ".i", e.g. "plugin_pdf.i".
        return PATH.getPluginBaseDir() + plugin + PLUGIN_SUFF;
    }

    /**
     * 特殊处理过的lib库
     */
    public static String getPathInfo(String plugin) {
        // Returns the file's full text as UTF-8, with no trimming, so any trailing newline becomes
        // part of paths built from it; it gives null when the file is absent or reading fails.
        String pathInfo = getPlugDir(plugin) + PLUGIN_LIB_PATH;
        String result = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            if (FILE.isExist(pathInfo)) {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(pathInfo));
                baos = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int len = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = bufferedInputStream.read(b, 0, b.length)) > -1) {
                    baos.write(b, 0, len);
                }
                result = new String(baos.toByteArray(), "UTF-8");
                baos.close();
                baos = null;
            }
        } catch (Exception e) {
        } finally {
            FILE.close(bufferedInputStream);
            FILE.close(baos);
        }
        return result;
    }

    /**
     * //加载指定路径下的 lib 库
     * @param plugin 指定路径下plugin 存在多个子文件夹， 拷贝过程会获取nameInfo 拿到 子文件夹，路径为 PluginDir+PluginPath+lib
     */
    public static String getLibFileInside(String plugin) {
        // E.g. inside dir ".../p/" + pathinfo "abc" + "/" + "lib/armeabi".
        return getInsidePlugDir(plugin) + getPathInfo(plugin) + "/" + getLibFile(getCpuArchitecture());
    }

    public static int getCpuArchitecture() {
       // Always ARM whatever the device; sCpuFlag is not consulted.
       return CPU_AMR;
    }

    /**
     * @param cpu cpu架构
     * @return lib库路径 首字符不使用 / 否则会变成绝对路径 /data/data/包目录/data/data...
     */
    public static String getLibFile(int cpu) {
        String path;
        switch (cpu) {
            case CPU_AMR:
                // No trailing slash here; verifyFiles uses this value as a startsWith prefix for
                // .so entry names.
                path = "lib/armeabi";
                break;
            case CPU_MIPS:
                path = "lib/mips/";
                break;
            case CPU_X86:
                path = "lib/x86/";
                break;
            default:
                path = "lib/armeabi/";
                break;
        }
        return path;
    }

    public static void deleteFilesInDirectory(String dir) {
        File directory = new File(dir);
        // Removes only plain files at the top level; subdirectories and their contents stay.
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                deleteFile(file);
            }
        }
    }

    public static void createDir(String dir) {
        FILE.createDir(dir);
    }

    private static void makeDir(String dir) {
        try {
            Runtime.getRuntime().exec("mkdir " + dir);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 递归删除文件夹
     *
     * @param path 文件夹的路径
     */
    public static void deleteDirectory(File path) {
        // Deletes children depth first so each directory is empty before it is removed; a path
        // that is not a directory is left untouched.
        if (path.isDirectory()) {
            for (File f : path.listFiles()) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    deleteFile(f);
                }
            }
            deleteFile(path);
        }
    }

    public static void deleteFile(File file) {
        // Renames the file to its path plus the current millisecond count, then deletes it under
        // the new name, so the original name is freed first.
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        to.delete();
    }

    public static boolean unZipPlugin(String plugin, String version) {
        ZipUtil zipUtil = new ZipUtil();
        // Unpacks the package found at getZipPath into the plugin directory.
        return zipUtil.unzip(plugin, version, getZipPath(plugin), getPlugDir(plugin), true);
    }

    public static boolean writePathInfo(String plugin, String pathInfo) {
        // Creates or overwrites pathinfo with the given text, encoded with the platform default
        // charset while getPathInfo reads it as UTF-8; any exception returns false.
        String path = getPlugDir(plugin) + PLUGIN_LIB_PATH;
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        boolean success;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(pathInfo.getBytes());
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }
    
	public static double getPluginNewestVersion(String pluginName) {
		double pluginVersion = 0;
		// Searches the active slide's plugin list case-insensitively and stops at the first match,
		// e.g. item "PluginWeb_Search" with version "2.5" gives 2.5 for "pluginweb_search". An
		// unparseable version, no slide, an empty list or an empty name all give 0.
		if (!TextUtils.isEmpty(pluginName)) {
			Slide slide = DataSyncManager.getInstance().findActiveSlide();
			if (slide != null && !slide.isPluginListEmpty()) {
				for (PluginItem item : slide.plugins) {
					if (item != null && pluginName.equalsIgnoreCase(item.name)) {
						try {
							pluginVersion = Double.parseDouble(item.version);
						} catch (NumberFormatException e) {
							break;
						}
						break;
					}
				}
			}
		}
		return pluginVersion;
	}


    public static String getFinalSoName(String so, String encodePath) {
        // Delegates the renaming rule for encoded library names to PluginUtils.
        return PluginUtils.getFinalSoName(so, encodePath);
    }

    public static void activityLeftInLeftOut(Activity activity) {
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void activityRightInRightOut(Activity activity) {
        Util.overridePendingTransition(activity, R.anim.push_right_in, R.anim.push_right_out);
    }

    public static void activityBottomIn(Activity activity) {
        Util.overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
    }

    public static void closeNavigationBar(Activity activity) {
        // Hides the navigation bar when immersive mode is supported and enabled in the read
        // config; otherwise, on devices with a navigation bar, it only dims it with LOW_PROFILE.
        if (DeviceInfor.isCanImmersive(activity.getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
            SystemBarUtil.setNavVisibility(false, activity);
        } else if (DeviceInfor.hasNavigationBar(activity.getApplicationContext())) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

    }

    public static void setBooklistAdded(String plugin) {
        // The map lives only in memory, so the flags are lost when the process ends.
        booklistAddedMap.put(plugin, true);
    }

    public static boolean isBooklistAdded(String plugin) {
        // Plugins never marked give false.
        return booklistAddedMap.containsKey(plugin) ? booklistAddedMap.get(plugin) : false;
    }

    public static void setBookDetailWindowAnim(Window window) {
        window.setWindowAnimations(R.style.Animation_menuMore);
    }

    public static void setBottomInWindowAnim(Window window) {
        window.setWindowAnimations(R.style.Animation_bottomIn);
    }

    public static boolean isAutoUpdatePlugin(String pluginName) {
        boolean result = false;
        // Only the bookstore plugin updates automatically; the constant is on the left, so a null
        // name gives false.
        if (PluginUtil.EXP_BOOKSTORE.equals(pluginName)) {
            result = true;
        }

        return result;
    }
}
