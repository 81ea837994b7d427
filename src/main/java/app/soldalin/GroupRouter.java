/*
 * Sends group pages to the CircleDetailFragment page of the group plugin from app version code 650
 * on, with caching turned off.
 */
package app.soldalin;

import android.net.Uri;

import com.torbedor.iReader.plugin.dync.AppVersion;

public class GroupRouter extends PluginRouter {

    public static final String PLUGIN_ID = "pluginwebdiff_group";

    @Override
    public int matchType(String url, Uri uri) {
        if (AppVersion.getAppVersionCode() >= 650) {
            // A group show URL is excluded when its id starts with assn_, under id or Id, or when
            // it carries from=dtopic; ca=Group.Show&id=5 gives 1, ca=Group.Show&id=assn_5 gives 0.
            if ((url.contains("ca=Group.Show")
                    || url.contains("ca=Sns_Group.Show"))
                    && !url.contains("id=assn_")
                    && !url.contains("Id=assn_") && !url.contains("from=dtopic")) {
                return 1;
            }
        }

        return 0;
    }

    @Override
    public String getPluginId() {
        return PLUGIN_ID;
    }

    @Override
    public String[] getPluginInfo(String url, Uri uri, int type) {
        return new String[] { PLUGIN_ID, getVersionTag(),
                "CircleDetailFragment", "" };
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}
