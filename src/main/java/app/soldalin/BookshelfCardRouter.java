/*
 * Describes the bookshelf card plugin page; matchType always returns 0, so it keeps every URL
 * native, while getPluginInfo always names DigestFragment with an empty extra.
 */
package app.soldalin;

import android.net.Uri;

public class BookshelfCardRouter extends PluginRouter {
    public static final String PLUGIN_ID = "pluginwebdiff_bookshelfcard";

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
        return new String[]{PLUGIN_ID, getVersionTag(), "DigestFragment", ""};
    }

}
