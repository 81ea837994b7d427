/*
 * Installs hotfix plugins at startup by reading a JSON plugin map file, keeping only hotfix
 * entries whose config is valid and lists this app's package, and chaining PluginClassLoader
 * instances over the app class loader's original parent. The resulting loader is then written into
 * the app loader's parent field by reflection, placing it in the app loader's delegation chain.
 */
package app.plugin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件加载
 */

public class PluginLoader {

    /**
     * Set by init and returned by getApplication; null until init runs.
     */
    public static Application application;

    /**
     * 初始化，加载热修复插件
     */
    public static void init(Application app) {
        application = app;

        loadHotfixPlugins(application);
    }


    public static Application getApplication() {
        return application;
    }

    /**
     * Synchronized, so calls run one at a time; a second call sees the installed PluginClassLoader
     * as the parent and adds plugins to it rather than stacking another loader.
     */
    private static synchronized void loadHotfixPlugins(Application ctx) {

        HashMap<String, PluginConfig> map = readPluginMap(ctx);
        if (map == null || map.size() == 0) {
            return;
        }
        PluginClassLoader pcl = null;
        ClassLoader appcl = ctx.getClassLoader();
        ClassLoader parent = appcl.getParent();// 获得父类加载器
        // HashMap order is unspecified, so plugins are added in an order unrelated to the map
        // file.
        Iterator<String> it_key = map.keySet().iterator();
        while (it_key.hasNext()) {
            String key = it_key.next();
            // If the app loader's parent is already a PluginClassLoader, each plugin is added to
            // it. Otherwise the first key builds a new loader over the original parent, and later
            // keys are added to that loader.
            if (parent instanceof PluginClassLoader) {
                pcl = (PluginClassLoader) parent;
                pcl.addPlugin(PluginUtils.getPluginApkPath(key), PluginUtils.getLibPath(key), PluginUtils.getPluginClassName(key));
            } else {
                ArrayList<String> list = new ArrayList<String>();
                String className = PluginUtils.getPluginClassName(key);
                list.add(className);
                pcl = new PluginClassLoader(PluginUtils.getDexPath(key, className), PluginUtils.getDexOutputDir(), PluginUtils.getLibPath(key), list,
                                            parent);
                parent = pcl;
            }
        }
        // pcl is non-null here because the map had at least one key, and every plugin was added to
        // this one loader.
        pcl.setAppClassLoader(ctx.getClassLoader());
        // 替换应用类加载器的父加载器
        PluginUtils.setField(ctx.getClassLoader(), "parent", pcl);

    }

    /**
     * 读取插件配置文件，获取配置参数
     */
    private static HashMap<String, PluginConfig> readPluginMap(Context ctx) {
        // Never returns null: a missing or empty file, or an exception while reading or parsing,
        // yields the entries gathered so far, possibly none.
        HashMap<String, PluginConfig> pluginList = new HashMap<>();

        String localFile = PluginUtils.getPluginMapPath();
        File Plugin_Map_File = new File(localFile);


        if (!Plugin_Map_File.exists()) {
            return pluginList;
        }

        try {
            InputStream is = new FileInputStream(Plugin_Map_File);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int BUFFER_SIZE = 512;
            byte[] data = new byte[BUFFER_SIZE];
            int count = -1;
            int indexWrite = 0;
            // Reads the whole file in 512-byte chunks; indexWrite totals the bytes so an empty
            // file returns early.
            while ((count = is.read(data, 0, BUFFER_SIZE)) > 0) {
                bos.write(data, 0, count);
                indexWrite += count;
            }
            is.close();
            bos.close();
            if (indexWrite <= 0) {
                return pluginList;
            }
            String jsonStr = new String(bos.toByteArray(), "UTF-8");
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray == null) {
                return pluginList;
            }
            int size = jsonArray.length();
            JSONObject jsonObject;
            PluginConfig pcfg;

            for (int i = 0; i < size; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String pluginName = jsonObject.optString("id", "");
                String pluginMeta = jsonObject.optString("meta");
                // A non-empty meta string builds the config; otherwise it is read from
                // assets/plugin.meta inside the plugin APK. This happens before the id check, so
                // an exception here for any entry ends the loop.
                pcfg = null;
                if (!TextUtils.isEmpty(pluginMeta)) {
                    pcfg = new PluginConfig(pluginMeta);
                }
                if (pcfg == null) {
                    pcfg = new PluginConfig(PluginUtils.readFileFromApk(PluginUtils.getPluginApkPath(pluginName), "assets/plugin.meta"));
                }
                // Only ids starting with hotfix are kept, and only when isValid passes and the
                // config's package names include this app's; a repeated id keeps the last entry,
                // and an error in the package check skips just that entry.
                if (!TextUtils.isEmpty(pluginName) && pluginName.startsWith("hotfix")) {
                    if (!PluginUtils.isValid(pcfg)) {
                        continue;
                    }
                    try {
                        String packageName = ctx.getPackageName();
                        ArrayList<String> list = pcfg.getPackageNames();

                        if (list != null && packageName.length() > 0 && list.contains(packageName)) {
                            pluginList.put(pluginName, pcfg);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginList;
    }

}
