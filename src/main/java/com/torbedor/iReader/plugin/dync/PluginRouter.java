package com.torbedor.iReader.plugin.dync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torbedor.iReader.plugin.PluginRely;

import app.soldalin.BookDetailRouter;
import app.soldalin.BookshelfCardRouter;
import app.soldalin.BookstoreRouter;
import app.soldalin.Bookstore2Router;
import app.soldalin.ConfigRouter;
import app.soldalin.GroupRouter;
import app.soldalin.MainRouter;
import app.soldalin.SearchRouter;

import java.util.ArrayList;

public final class PluginRouter {
    @Deprecated
    public static final int VERSION_UNSET = 0;
    public static final String PLUGIN_VERSION_KEY = "plugin_version";
    public static final int MAX_VERSION = Integer.MAX_VALUE;

    private static final String SCHEME_PLUGIN = "plugin";
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_PAGE = "page";
    /**
     * Filled once by the static block below. resolveWithHandler and parseWithHandler take the
     * first handler whose matchType is positive, so insertion order is priority order.
     * resolvePlugin and parsePluginParts look handlers up here by plugin id.
     */
    private static final ArrayList<app.soldalin.PluginRouter> handlers = new ArrayList<app.soldalin.PluginRouter>();

    static {
        handlers.add(new BookshelfCardRouter());
        handlers.add(new BookDetailRouter());
        handlers.add(new GroupRouter());
        handlers.add(new BookstoreRouter());
        handlers.add(new Bookstore2Router());
        handlers.add(new SearchRouter());
        handlers.add(new ConfigRouter());
        handlers.add(new MainRouter());
    }

    /**
     * Returns null for an empty URL or a parse failure. Handlers are asked for every scheme,
     * including http and page. The direct plugin reading is used only for the plugin scheme
     * (case-insensitive) and only when no handler matched, so any other unmatched scheme gives
     * null.
     */
    public static PluginHolder resolve(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri;
        String scheme;
        try {
            uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        PluginHolder holder = resolveWithHandler(url, uri, bundle);
        if (holder == null
                && SCHEME_PLUGIN.equalsIgnoreCase(scheme)) {
            holder = resolvePlugin(url, uri, bundle);
        }

        return holder;
    }

    /**
     * Unlike resolve, handlers are asked here only for http and https URLs. Plugin URLs go
     * straight to parsePluginParts, page URLs to parsePageParts, and any other scheme returns
     * null.
     */
    public static String[] parseParts(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri;
        String scheme;
        try {
            uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String[] parts = null;

        if (SCHEME_HTTP.equalsIgnoreCase(scheme)
                || SCHEME_HTTPS.equalsIgnoreCase(scheme)) {
            parts = parseWithHandler(url, uri);
        } else if (SCHEME_PLUGIN.equalsIgnoreCase(scheme)) {
            parts = parsePluginParts(url, uri);
        } else if (SCHEME_PAGE.equalsIgnoreCase(scheme)) {
            parts = parsePageParts(url, uri);
        }

        return parts;
    }

    private static PluginHolder resolveWithHandler(String url, Uri uri, Bundle bundle) {
        if (TextUtils.isEmpty(url) || uri == null) return null;

        for (app.soldalin.PluginRouter handler : handlers) {
            // A positive matchType means the handler accepts the URL; the same value is passed on
            // so the handler can build the holder for that kind of match.
            int matchType = handler.matchType(url, uri);
            if (matchType > 0) {
                return handler.createHolder(url, uri, bundle, matchType);
            }
        }
        return null;
    }

    private static String[] parseWithHandler(String url, Uri uri) {
        String[] parts = null;
        for (app.soldalin.PluginRouter handler : handlers) {
            int matchType = handler.matchType(url, uri);
            if (matchType > 0) {
                parts = handler.getPluginInfo(url, uri, matchType);
                break;
            }
        }
        return parts;
    }

    private static PluginHolder resolvePlugin(String url, Uri uri, Bundle bundle) {
        PluginHolder holder = null;
        try {
            String pluginId = uri.getAuthority();
            int pluginVersion = uri.getPort();
            String pageName = uri.getPath();
            String key = uri.getQueryParameter("key");
            if (pageName.length() > 0) {
                pageName = pageName.substring(1, pageName.length());
            } else {
                pageName = "";
            }

            app.soldalin.PluginRouter handler = null;
            for (app.soldalin.PluginRouter router : handlers) {
                if (router.getPluginId().equals(pluginId)) {
                    handler = router;
                    break;
                }
            }

            // An explicit positive port wins over the handler's tag; with no port and no matching
            // handler the version is 0.
            String tag = pluginVersion > 0 ? String.valueOf(pluginVersion)
                    : (handler != null ? handler.getVersionTag() : String.valueOf(0));
            double version = Double.parseDouble(tag);

            // When the host app's versionCode is at least 660 and the query parameter key equals
            // "ch_readClub_detail", the page name from the path is ignored and ClubDetailFragment
            // is opened instead.
            if (getAppVersionCode() >= 660 &&
                    "ch_readClub_detail".equals(key)) {
                holder = new PluginHolder();
                holder.mPluginId = pluginId;
                holder.mPluginVersion = version;
                holder.mPageName = "ClubDetailFragment";  //直接跳转详情
                holder.bundle = bundle;
                return holder;
            } else if (handler != null && handler.getPluginId().equals("pluginwebdiff_bookstore") && "BookStoreFragment".equals(pageName)) {
                return handler.createHolder(url, uri, bundle, handler.matchType(url, uri));
            }

            holder = new PluginHolder();
            holder.mPluginId = pluginId;
            holder.mPluginVersion = version;
            holder.mPageName = pageName;
            holder.bundle = bundle;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return holder;
    }

    /**
     * Follows resolvePlugin's rules but returns {pluginId, versionTag, pageName, extra} with the
     * tag kept as text. The extra slot is "" for the club detail case and null otherwise, and the
     * whole result is null if an exception occurs.
     */
    private static String[] parsePluginParts(String url, Uri uri) {
        String[] parts = null;
        try {
            String pluginId = uri.getAuthority();
            int pluginVersion = uri.getPort();
            String pageName = uri.getPath();

            String key = uri.getQueryParameter("key");

            if (pageName.length() > 0) {
                pageName = pageName.substring(1, pageName.length());
            } else {
                pageName = "";
            }

            app.soldalin.PluginRouter handler = null;
            for (app.soldalin.PluginRouter router : handlers) {
                if (router.getPluginId().equals(pluginId)) {
                    handler = router;
                    break;
                }
            }

            String tag = pluginVersion > 0 ? String.valueOf(pluginVersion)
                    : (handler != null ? handler.getVersionTag() : String.valueOf(0));

            if (getAppVersionCode() >= 660 &&
                    "ch_readClub_detail".equals(key)) {
                parts = new String[]{pluginId, tag, "ClubDetailFragment", ""};
            } else {
                if (handler != null && handler.getPluginId().equals("pluginwebdiff_bookstore") && "BookStoreFragment".equals(pageName)) {
                    return handler.getPluginInfo(url, uri, handler.matchType(url, uri));
                }

                parts = new String[]{pluginId, tag, pageName, null};
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return parts;
    }

    private static String[] parsePageParts(String url, Uri uri) {
        String pageName = uri.getPath();
        if (pageName != null && pageName.length() > 0) {
            pageName = pageName.substring(1, pageName.length());
        }

        return null;
    }

    /**
     * Reads the host package's versionCode through PluginRely's app context. Returns -1 when there
     * is no context or the lookup throws, which keeps the 660 checks above from passing.
     */
    public static int getAppVersionCode() {
        Context context = PluginRely.getAppContext();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionCode;
            } catch (Exception e) {
                Log.e("iReader_log", "Could not get versionCode:" + e);
            }
        }
        return -1;
    }

    /**
     * Returns the ids of handlers whose shouldCache() is true, in registration order; the list is
     * new on each call and empty, never null, when none qualify.
     */
    public static ArrayList<String> getEnabledPluginIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (app.soldalin.PluginRouter handler : handlers) {
            if (handler.shouldCache()) {
                ids.add(handler.getPluginId());
            }
        }
        return ids;
    }
}
