/*
 * Names the config plugin but keeps every URL native and returns no plugin info, so createHolder
 * on it yields null.
 */
package app.soldalin;

import android.net.Uri;

public class ConfigRouter extends PluginRouter {

    public static final String PLUGIN_ID = "pluginwebdiff_config";

    @Override
    public int matchType(String url, Uri uri) {
        return 0;
    }

    @Override
    public String getPluginId() {
        return PLUGIN_ID;
    }

    @Override
    public String[] getPluginInfo(String url, Uri uri, int type) {
        return null;
    }
}
