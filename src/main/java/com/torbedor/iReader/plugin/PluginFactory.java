/*
 * Hands out one AbsPlugin per plugin name from a static cache, choosing the subclass by exact
 * name, and opens the search plugin page. Each launchSearchPlugin overload builds or reuses a
 * Bundle, stores jumpSource in it and routes to the "pluginweb_search" plugin URL through
 * PageRouter on the current activity.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PageRouter;

public class PluginFactory {

    // Map<pluginName, AbsPlugin>
    private static volatile ArrayMap<String, AbsPlugin> pluginMap = new ArrayMap<String, AbsPlugin>();

    /**
     * 创建AbsPlugin实例
     */
    public static AbsPlugin createPlugin(String pluginName) {
        AbsPlugin plugin = null;
        try {
            // Cache hit returns the earlier instance, so repeated calls with one name share its
            // state.
            plugin = pluginMap.get(pluginName);
            if (plugin == null) {
                if ("plugin_pdf".equals(pluginName)) {
                    plugin = new PdfPlugin(pluginName);
                } else if ("plugin_tts".equals(pluginName)) {
                    plugin = new PluginInstaller(pluginName);
                } else if ("plugin_dict2".equals(pluginName)) {
                    plugin = new DictPlugin(pluginName);
                } else if ("plugin_office".equals(pluginName)) {
                    plugin = new ApkPlugin(pluginName);
                } else if ("plugin_dict".equals(pluginName)) {
                    plugin = new DictPluginInstaller(pluginName);
                }  else if ("pluginwebdiff_common".equals(pluginName)) {
                    plugin = new PluginWithDiffLoading(pluginName);
                } else {
                    // Every name not listed above, such as "pluginweb_search", falls through here.
                    plugin = new PluginInstaller2(pluginName);
                }
                pluginMap.put(pluginName, plugin);
            }
        } catch (Exception e) {
            // If a constructor throws, nothing is cached and null is returned, so callers must
            // null-check.
            e.printStackTrace();
        }

        return plugin;
    }

    public static void launchSearchPlugin(Context c, int jumpSource) {
        // Defaults the search key to an empty string.
        launchSearchPlugin(c, "", jumpSource);
    }

    public static void launchSearchPlugin(Context c, String searchKey, int jumpSource) {
        Bundle bundle = new Bundle();
        bundle.putInt("jumpSource", jumpSource);
        bundle.putString("search_key", searchKey);
        // The current activity must be an ActivityBase, or the cast throws ClassCastException.
        PageRouter.openUrl((ActivityBase) APP.getCurrActivity(), PageRouter.buildPluginUrl("pluginweb_search"), bundle);
    }

    public static void launchSearchPlugin(Context c, Bundle bundle, int jumpSource) {
        launchSearchPluginInternal(c, bundle, jumpSource);
    }

    private static void launchSearchPluginInternal(Context c, Bundle bundle, int jumpSource) {
        // A caller's bundle is changed in place: jumpSource overwrites any value already there.
        if (bundle == null) bundle = new Bundle();
        bundle.putInt("jumpSource", jumpSource);
        PageRouter.openUrl((ActivityBase) APP.getCurrActivity(), PageRouter.buildPluginUrl("pluginweb_search"), bundle);
    }

}
