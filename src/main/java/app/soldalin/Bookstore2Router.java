/*
 * Names the second bookstore plugin but keeps every URL native and returns no plugin info, so
 * createHolder on it yields null; caching stays on.
 */
package app.soldalin;

import android.net.Uri;

public class Bookstore2Router extends PluginRouter
{
    public static final String PLUGIN_ID = "pluginwebdiff_bookstore2";

    @Override
    public int matchType(String url, Uri uri)
    {
        return 0;
    }

    @Override
    public String getPluginId()
    {
        return PLUGIN_ID;
    }

    @Override
    public String[] getPluginInfo(String url, Uri uri, int type)
    {
        return null;
    }

    @Override
    public boolean shouldCache()
    {
        return true;
    }

}
