package app.plugin;

import android.text.TextUtils;

import com.torbedor.hotfix.HotfixFileUtils;

import java.io.File;

/**
 * Paths and helpers of the hot-fix loader. It runs before the app is set up, so every path is
 * built from the application's data folder alone: hot fixes live in &lt;data&gt;/plugins/&lt;id&gt;/,
 * their current version named by the "pathinfo" file there, as the plug-in code keeps them.
 */
public class PluginUtils {

    private static final String PLUGIN_DIR = "plugins/";
    private static final String PATH_INFO = "pathinfo";
    private static final String PLUGIN_META = "assets/plugin.meta";

    private static String getDataRoot() {
        return PluginLoader.getApplication().getApplicationInfo().dataDir + "/";
    }

    /** The list of installed hot fixes: a JSON array of {"id", "meta"}. */
    public static String getPluginMapPath() {
        return getDataRoot() + PLUGIN_DIR + "plugin_map";
    }

    private static String getPathInfo(String pluginId) {
        try {
            return HotfixFileUtils.readFile(getDataRoot() + PLUGIN_DIR + pluginId + "/" + PATH_INFO).trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPluginApkPath(String pluginId) {
        return getDataRoot() + PLUGIN_DIR + pluginId + "/" + getPathInfo(pluginId) + ".apk";
    }

    public static String getLibPath(String pluginId) {
        return getDataRoot() + PLUGIN_DIR + pluginId + "/" + getPathInfo(pluginId) + "/";
    }

    public static String getDexPath(String pluginId, String className) {
        return getPluginApkPath(pluginId);
    }

    public static String getDexOutputDir() {
        String dir = getDataRoot() + "dexcache/";
        new File(dir).mkdirs();
        return dir;
    }

    /** The class a hot fix replaces, named as the main class of its plugin.meta. */
    public static String getPluginClassName(String pluginId) {
        String meta = readFileFromApk(getPluginApkPath(pluginId), PLUGIN_META);
        return TextUtils.isEmpty(meta) ? "" : new PluginConfig(meta).mainClass;
    }

    public static String readFileFromApk(String apkPath, String entryName) {
        return HotfixFileUtils.readZipEntry(apkPath, entryName);
    }

    /** A hot fix needs a name and the class it replaces. */
    public static boolean isValid(PluginConfig config) {
        return config != null && !TextUtils.isEmpty(config.name) && !TextUtils.isEmpty(config.mainClass);
    }

    public static void setField(Object object, String fieldName, Object value) {
        HotfixFileUtils.setFieldValue(object, fieldName, value);
    }

    /** Native libraries keep their own names when they are unpacked. */
    public static String getFinalSoName(String soName, String encodePath) {
        return soName;
    }
}
