/*
 * Routes book-detail links to a BookDetailFragment page and user-space links to a PersonalFragment
 * page of one web-diff plugin; matchType picks the type and getPluginInfo builds the four-item
 * description for it.
 */
package app.soldalin;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.dync.AppVersion;

import org.json.JSONObject;

public class BookDetailRouter extends PluginRouter {

    public static final String PLUGIN_ID = "pluginwebdiff_bookdetail";

    @Override
    public int matchType(String url, Uri uri) {
        // Book-detail is tested first, so a URL matching both patterns gets type 1.
        if (isBookDetailUrl(url, uri)) {
            return 1;
        } else if (isUserSpaceUrl(url, uri)) {
            return 2;
        }

        return 0;
    }

    @Override
    public String getPluginId() {
        return PLUGIN_ID;
    }

    @Override
    public String[] getPluginInfo(String url, Uri uri, int type) {
        String[] info = null;
        switch (type) {
            case 1:
                String key = uri.getQueryParameter("key");
                // Keeps the text after the first "17B", so key "17Babc" gives "abc"; an empty or
                // "NULL" remainder leaves info null and no holder is built.
                key = key.substring(key.indexOf("17B") + 3);
                if (!TextUtils.isEmpty(key) && !"NULL".equalsIgnoreCase(key)) {
                    info = new String[]{PLUGIN_ID, getVersionTag(),
                            "BookDetailFragment", ""};
                }
                break;
            case 2:
                JSONObject json = new JSONObject();
                try {
                    // The extra becomes a JSON object such as {"userName":"a"} built from the un
                    // parameter.
                    json.put("userName", uri.getQueryParameter("un"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info = new String[]{PLUGIN_ID, getVersionTag(),
                        "PersonalFragment", json.toString()};
                break;
            default:
                break;

        }
        return info;
    }

    private boolean isBookDetailUrl(String url, Uri uri) {
        return (url.contains("book.php") && url.contains("key=17B"));
    }

    private boolean isUserSpaceUrl(String url, Uri uri) {
        String userName = uri.getQueryParameter("un");
        // User-space pages go to the plugin only from app version code 630 on.
        return (url.contains("ca=User_Space.Index") && !TextUtils.isEmpty(userName) && AppVersion
                .getAppVersionCode() >= 630);
    }
}
