/*
 * Base contract for URL routers: matchType gives 0 to keep a URL native or a non-zero type,
 * getPluginInfo turns that type into plugin id, version, page name and extra, and createHolder
 * packs them with getBundle's result into a PluginHolder.
 */
package app.soldalin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.AppVersion;
import com.torbedor.iReader.plugin.dync.PluginHolder;

/**
 * type 0 : native ; non-zero : plugin
 * <p/>
 * pluginId , pluginVersion ,pageName, extra(jsonstring)
 */
public abstract class PluginRouter {

    public abstract int matchType(String url, Uri uri);

    public abstract String getPluginId();

    public abstract String[] getPluginInfo(String url, Uri uri, int type);

    /**
     * Overrides must return text that parses as a number, since createHolder feeds it to
     * Double.parseDouble.
     */
    public String getVersionTag() {
        if (AppVersion.getAppVersionCode() < 700) {
            return String.valueOf(0);
        } else {
            return String.valueOf(Integer.MAX_VALUE);
        }
    }

    public Bundle getBundle(String url, Uri uri, Bundle bundle, int type) {
        return bundle;
    }

    public boolean shouldCache() {
        return true;
    }

    public PluginHolder createHolder(String url, Uri uri, Bundle bundle,
                                     int type) {
        PluginHolder holder = null;
        String[] pluginInfo = getPluginInfo(url, uri, type);
        // A null array or any length other than 4 gives a null holder; getBundle is called only
        // once a holder is built.
        if (pluginInfo != null && pluginInfo.length == 4) {
            holder = new PluginHolder();
            holder.mPluginId = pluginInfo[0];
            holder.mPluginVersion = Double.parseDouble(pluginInfo[1]);
            holder.mPageName = pluginInfo[2];
            holder.mExtra = pluginInfo[3];
            holder.bundle = getBundle(url, uri, bundle, type);
        }
        return holder;
    }
}
