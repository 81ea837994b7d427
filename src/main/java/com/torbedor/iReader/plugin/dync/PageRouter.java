package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.torbedor.iReader.cloud3.ui.BookNoteListFragment;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller2;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.plugin.PluginConfig;

import java.lang.reflect.Method;
import java.net.URI;

/**
 * Routes page, plugin and web URLs to activities and fragments.
 */
public final class PageRouter {
    /**
     * Page names reachable through page://main/ URLs, mapped to their class names.
     */
    private static ArrayMap<String, String> pageClassMap = new ArrayMap<String, String>();

    static {
        pageClassMap.put("bookListFragment", BookListDetailFragment.class.getName());
        pageClassMap.put("ActivityMyCloudNoteList", ActivityMyCloudNoteList.class.getName());
        pageClassMap.put("CloudFragment", CloudFragment.class.getName());
        pageClassMap.put("MessageFragment", MessageFragment.class.getName());
        pageClassMap.put("ClubPlayerActivity", ClubPlayerActivity.class.getName());
        pageClassMap.put("SelectionsFragment", SelectionsFragment.class.getName());
        pageClassMap.put("BookNoteListFragment", BookNoteListFragment.class.getName());
        pageClassMap.put("ActivityFee", ActivityFee.class.getName());
        pageClassMap.put("LocalBookFragment", LocalBookFragment.class.getName());
        pageClassMap.put("WifiSendlistFragment",WifiSendlistFragment.class.getName());
    }

    /**
     * Scheme of in-app page URLs.
     */
    private static final String PAGE_SCHEME = "page";
    /**
     * Web URL schemes.
     */
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    /**
     * Scheme of plugin URLs.
     */
    private static final String PLUGIN_SCHEME = "plugin";
    /**
     * Bundle keys.
     */
    public static final String KEY_SKIP_START_ACTIVITY = "BUNDLE_KEY_SKIP_START_ACTIVITY";
    public static final String KEY_NOT_FULLSCREEN = "BUNDLE_KEY_NOT_FULLSCREEN";
    public static final String KEY_NOT_FULLSCREEN_TITLE = "BUNDLE_KEY_NOT_FULLSCREEN_TITLE";

    /**
     * Opens the given URL.
     *
     * @return true if a target was launched
     */
    public static boolean openUrl(Activity activity, String url, Bundle bd) {
        return openUrlForResult(activity, url, bd, -1);
    }

    /**
     * Opens the given URL; if startByWebFragment is false, web pages are not opened.
     */
    public static boolean openUrlNewActivity(boolean newTask, android.app.Activity activity, String url, Bundle bd, boolean startByWebFragment) {
        if (bd == null) {
            bd = new Bundle();
        }
        // Read by openUrlInternal: when false, a URL that resolves only to WebFragment is not
        // launched.
        bd.putBoolean("startWebFragment", startByWebFragment);
        return openUrlForResult(newTask, activity, url, bd, -1);
    }

    /**
     * Opens the given URL in a new task.
     *
     * @return true if a target was launched
     */
    public static boolean openUrlWithFlag(Activity activity, String url, Bundle bd, boolean newActivity) {
        return openUrlNewActivity(true, activity, url, bd, newActivity);
    }

    /**
     * Opens the given URL with a request code.
     *
     * @return true if a target was launched
     */
    public static boolean openUrlForResult(Activity activity, String url, Bundle bd, int requestCode) {
        return openUrlInternal(true, activity, url, bd, requestCode, false);
    }

    public static boolean openUrlForResult(boolean newTask, Activity activity, String url, Bundle bd, int requestCode) {

        return openUrlInternal(newTask, activity, url, bd, requestCode, false);
    }

    /**
     * Opens the given URL with a request code.
     *
     * @return true if a target was launched
     */
    public static boolean openUrlForResult(Activity activity, String url, Bundle bd, int requestCode, boolean newActivity) {
        return openUrlInternal(true, activity, url, bd, requestCode, newActivity);
    }

    /**
     * Opens the given URL, either in an external browser or by launching the resolved target.
     *
     * @return true if a target was launched
     */
    public static boolean openUrlInternal(boolean newTask, Activity activity, String url, Bundle bd, int requestCode, boolean newActivity) {
        boolean ret = true;
        // Only http or https URLs containing "launch=outside", ignoring case, go to the external
        // browser; any other URL, including null, takes the else branch, which would throw on
        // null.
        if (url != null && (url.startsWith(HTTP_SCHEME + "://") || url.startsWith(HTTPS_SCHEME + "://")) && url.toLowerCase().contains("launch=outside")) {
            // Web URL marked for the external browser
            ret = openInBrowser(activity, url);
        } else {
            if (bd == null) {
                bd = new Bundle();
            }
            if (!bd.containsKey("url")) {
                bd.putString("url", url.replace(" ", ""));
            }
            if (!bd.containsKey("newActivity"))
                bd.putBoolean("newActivity", newActivity);
            PluginLaunchInfo launchInfo = resolveUrl(url.replace(" ", ""), bd);
            // A missing key counts as true, so only openUrlNewActivity can turn off WebFragment
            // launches.
            if (bd.getBoolean("startWebFragment", true)) {
                if (launchInfo != null) {
                    ret = launchInfo.launchForResult(newTask, activity, requestCode);
                } else {
                    ret = false;
                }
            } else if (launchInfo != null && launchInfo.targetClass != WebFragment.class) {
                ret = launchInfo.launchForResult(newTask, activity, requestCode);
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Opens the URL with a VIEW intent.
     *
     * @return false if starting the intent failed
     */
    private static boolean openInBrowser(Activity activity, String url) {
        boolean ret = true;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (activity != null) {
                // A null activity starts nothing but still returns true.
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Creates the fragment for the given URL.
     *
     * @return the fragment, or null
     */
    public static BaseFragment createFragment(String url, Bundle bd) {
        if (bd == null) {
            bd = new Bundle();
        }
        if (!bd.containsKey("url")) {
            bd.putString("url", url);
        }
        PluginLaunchInfo launchInfo = resolveUrl(url, bd);
        BaseFragment ret = null;
        if (launchInfo != null) {
            ret = launchInfo.createFragment();
        }
        return ret;
    }

    /**
     * Creates the fragment for the given plugin route.
     *
     * @return the fragment, or null
     */
    public static BaseFragment createFragmentFromRoute(String url, Bundle bd) {
        if (bd == null) {
            bd = new Bundle();
        }
        if (!bd.containsKey("url")) {
            bd.putString("url", url);
        }
        PluginLaunchInfo launchInfo = resolveRoute(url, bd);
        BaseFragment ret = null;
        if (launchInfo != null) {
            ret = launchInfo.createFragment();
        }
        return ret;
    }

    /**
     * Resolves a plugin route; falls back to the plugin loading page if the plugin is not installed.
     *
     * @return the launch info, or null
     */
    public static PluginLaunchInfo resolveRoute(String url, Bundle bd) {
        PluginLaunchInfo ret = null;
        PluginHolder pluginHolder = queryPluginHolder(url, bd);
        if (pluginHolder != null) {
            // Plugin id "main" means an in-app page; others go through install checks.
            if ("main".equals(pluginHolder.mPluginId)) {
                String mainClassName = resolveMainPageClass(pluginHolder.mPageName);
                if (mainClassName != null) {
                    ret = loadRouteClass(mainClassName, pluginHolder.bundle);
                }
            } else {
                if (bd != null && !TextUtils.isEmpty(pluginHolder.mExtra)) {
                    bd.putString("extra", pluginHolder.mExtra);
                }
                if (bd != null && bd.containsKey("plugin_version")) {
                    pluginHolder.mPluginVersion = bd.getInt("plugin_version");
                }
                // The maximum version means "any installed version" and is checked against the
                // updater instead of a numeric comparison.
                if (pluginHolder.mPluginVersion == PluginUpdater.maxVersion) {
                    pluginHolder.mIsInstalled = PluginManager.isInstall(pluginHolder.mPluginId) && PluginUpdater.getInstance().isInstalledAtLeast(pluginHolder.mPluginId, pluginHolder.mPluginVersion);
                } else {
                    pluginHolder.mIsInstalled = PluginManager.isInstall(pluginHolder.mPluginId) && pluginHolder.mPluginVersion <= PluginManager.getPluginVersion(pluginHolder.mPluginId);
                    if (!pluginHolder.mIsInstalled && PluginManager.getDefaultPlugin().get(pluginHolder.mPluginId) != null) {
                        // For a default plugin, the installer's app version check decides whether
                        // it is treated as installed.
                        pluginHolder.mIsInstalled = ((PluginInstaller2) PluginFactory.createPlugin(pluginHolder.mPluginId)).getAppVersionName();
                    }
                }

                if (!pluginHolder.mIsInstalled) {
                    // Not installed: show the plugin loading page
                    ret = new PluginLaunchInfo();
                    ret.targetClass = LoadPluginFragment.class;
                    // Type 2 marks a fragment target, matching loadRouteClass.
                    ret.type = 2;
                    ret.extras = pluginHolder.bundle;
                    if (ret.extras == null)
                        ret.extras = new Bundle();
                    if (!ret.extras.containsKey("url"))
                        ret.extras.putString("url", url);
                    ret.extras.putString("pluginId", pluginHolder.mPluginId);
                    // Stored as a double although the holder version can be read as an int from
                    // the bundle.
                    ret.extras.putDouble("pluginVersion", pluginHolder.mPluginVersion);
                } else {
                    // Installed: map the page name through the plugin's config
                    AbsPlugin plugin = PluginFactory.createPlugin(pluginHolder.mPluginId);
                    if (plugin instanceof PluginInstaller2) {
                        PluginInstaller2 pluginInstaller = (PluginInstaller2) plugin;
                        if (PluginManager.loadDiffPlugin(pluginHolder.mPluginId)) {
                            PluginConfig config = pluginInstaller.resolvePluginInfo();
                            if (config != null) {
                                // The page name is mapped through the plugin's page config to a
                                // class name, which must load through the application class
                                // loader.
                                ret = loadRouteClass(config.getEnterValue(pluginHolder.mPageName), pluginHolder.bundle);
                            }
                        }
                    }
                }
                if (ret != null) {
                    ret.pluginName = pluginHolder.mPluginId;
                }
            }
        }
        return ret;
    }

    /**
     * Loads the target class by name and determines whether it is a fragment or an activity.
     *
     * @return the launch info, or null if the class cannot be loaded
     */
    public static PluginLaunchInfo loadRouteClass(String routeClassName, Bundle args) {
        PluginLaunchInfo ret = new PluginLaunchInfo();
        try {
            ret.targetClass = IreaderApplication.getInstance().getClassLoader().loadClass(routeClassName);
            if (isSubclassOf(ret.targetClass, Fragment.class)) {
                // A class that is neither a fragment nor an activity keeps the default type.
                ret.type = 2;
            } else if (isSubclassOf(ret.targetClass, android.app.Activity.class)) {
                ret.type = 1;
            }
            ret.extras = args;
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Maps a main page name, or one of the registered page class names, to its class name.
     *
     * @return the class name, or null if the page is not registered
     */
    private static String resolveMainPageClass(String pageName) {
        if (pageName == null) {
            return null;
        }
        if (pageClassMap.containsKey(pageName)) {
            return pageClassMap.get(pageName);
        }
        // Full class names from the map are accepted too, e.g. the value registered for
        // "CloudFragment".
        if (pageClassMap.containsValue(pageName)) {
            return pageName;
        }
        return null;
    }

    private static boolean isSubclassOf(Class<?> sub, Class<?> target) {
        boolean ret = true;
        // Checks only the superclass chain; interfaces never count as subclasses and arrays
        // compare component types.
        if (sub == target) {
            // Same class
        } else if (sub == Object.class) {
            if (sub.isPrimitive()) {
                ret = false;
            }
        } else if (sub.isArray()) {
            if (!sub.isArray() || !isSubclassOf(sub.getComponentType(), target.getComponentType())) {
                ret = false;
            }
        } else if (sub.isInterface()) {
            ret = false;
        } else {
            // Walk up the superclass chain
            Class<?> supClass = sub.getSuperclass();
            while (supClass != null && supClass != target) {
                supClass = supClass.getSuperclass();
            }
            if (supClass == null) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Queries the plugin config for the URL; falls back to the local resolver on failure.
     *
     * @return PluginHolder, or null
     */
    private static PluginHolder queryPluginHolder(String url, Bundle args) {
        PluginHolder holder = null;
        try {
            // The config plugin is called by reflection; if its loading or call throws, the local
            // resolver PluginRouter is used instead.
            if (PluginManager.loadDiffPlugin("pluginwebdiff_config")) {
                ClassLoader classLoader = IreaderApplication.getInstance().getClassLoader();
                Class<?> clazz = classLoader.loadClass("com.torbedor.iReader.plugin.config.PluginConfig");
                Method method = clazz.getDeclaredMethod("queryPluginFromUrl", String.class, Bundle.class);
                holder = (PluginHolder) method.invoke(null, url, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder = PluginRouter.resolve(url, args);
        }
        return holder;
    }

    /**
     * Resolves a URL to a plugin route, a main page or a web page.
     *
     * @return the launch info, or null
     */
    public static PluginLaunchInfo resolveUrl(String url, Bundle bd) {
        PluginLaunchInfo ret = null;
        if (!StringUtil.isEmpty(url)) {
            try {
                String handleUrl = url.replace(" ", "");
                URI uri = URI.create(handleUrl);
                String scheme = uri.getScheme();
                ret = resolveRoute(handleUrl, bd);
                if (ret == null && PAGE_SCHEME.equalsIgnoreCase(scheme)) {
                    String host = uri.getAuthority();
                    String path = uri.getPath();
                    if (!StringUtil.isEmpty(path)) {
                        // Drops the leading slash, e.g. "/CloudFragment" becomes "CloudFragment".
                        path = path.substring(1, path.length());
                    }
                    if ("main".equalsIgnoreCase(host) && pageClassMap.containsKey(path)) {
                        ret = loadRouteClass(pageClassMap.get(path), bd);
                    }
                }
                // Any remaining http or https URL falls back to WebFragment.
                if (ret == null && (HTTP_SCHEME.equalsIgnoreCase(scheme) || HTTPS_SCHEME.equalsIgnoreCase(scheme))) {
                    ret = new PluginLaunchInfo();
                    ret.extras = bd;
                    ret.type = 2;
                    ret.targetClass = WebFragment.class;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Builds a main page URL.
     */
    public static String buildPageUrl(String path) {
        return PAGE_SCHEME + "://" + "main" + "/" + path;
    }

    /**
     * Builds a plugin URL.
     */
    public static String buildPluginUrl(String pluginName) {
        return PLUGIN_SCHEME + "://" + pluginName;
    }
}
