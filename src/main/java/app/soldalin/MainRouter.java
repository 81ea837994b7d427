/*
 * Routes the host app's own pages under plugin id "main": type 1 maps to WebFragment with a bundle
 * holding a fixed URL and no title, while matchType always returns 0.
 */
package app.soldalin;

import android.net.Uri;
import android.os.Bundle;

public class MainRouter extends PluginRouter {

    @Override
    public int matchType(String url, Uri uri) {
        String path = uri.getPath();
        if (path.length()>0){
            // Drops the first character of the path, the leading slash, so it can be compared with
            // a fragment class name.
            path = path.substring(1, path.length());
        }

        if (path.equals("com.torbedor.iReader.ui.fragment.DiscoverFragment")){
        }

        return 0;
    }

    @Override
    public String getPluginId() {
        return "main";
    }

    @Override
    public String[] getPluginInfo(String url, Uri uri, int type) {
        String[] info = null;
        switch (type) {
            case 1:
                info = new String[] { "main", getVersionTag(),
                        "com.torbedor.iReader.ui.fragment.WebFragment", "" };
                break;
        }
        return info;
    }

    /**
     * Type 1 fills the given bundle, or a new one when none is passed.
     */
    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int type) {
        Bundle b = bundle;
        if(bundle == null){
            b = new Bundle();
        }
        switch (type) {
            case 1:
                b.putString("url", "http://www.baidu.com");
                b.putBoolean("isShowTitle", false);
                break;
            default:
                // Types other than 1 return null rather than the passed-in bundle, so createHolder
                // stores a null bundle.
                b = null;
                break;
        }
        return b;
    }

}
