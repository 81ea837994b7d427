package com.torbedor.iReader.plugin;

import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.plugin.PluginConfig;

/**
 * Registry of the plug-ins: those bundled in the app's assets (as "&lt;id&gt;.apk"), those
 * installed on disk, and the diff plug-ins whose classes have been joined to the app class loader.
 */
public class PluginManager {

	private static final ConcurrentHashMap<String, PluginConfig> installedPlugins = new ConcurrentHashMap<String, PluginConfig>();
	private static final HashMap<String, Object> loadedDiffPlugins = new HashMap<String, Object>();
	private static HashMap<String, Double> defaultPlugins;
	private static boolean installedScanned;
	private static DiffPluginClassLoader diffClassLoader;

	/**
	 * Installed plug-ins by id; filled from the plug-in folders (their recorded path info) on first
	 * use, then kept by install and uninstall.
	 */
	public static ConcurrentHashMap<String, PluginConfig> getInstalledPlugin() {
		synchronized (installedPlugins) {
			if (!installedScanned) {
				installedScanned = true;
				File[] dirs = new File(PluginUtil.getPlugDir(PluginUtil.EXP_PLUG_WEB_PREFIX)).getParentFile().listFiles();
				if (dirs != null) {
					for (File dir : dirs) {
						String id = dir.getName();
						if (dir.isDirectory() && PluginUtil.isWebPlugin(id) && PluginUtil.getPathInfo(id) != null
								&& !installedPlugins.containsKey(id)) {
							AbsPlugin plugin = PluginFactory.createPlugin(id);
							PluginConfig config = plugin instanceof PluginInstaller2 ? ((PluginInstaller2) plugin).resolvePluginInfo() : null;
							if (config != null) {
								installedPlugins.put(id, config);
							}
						}
					}
				}
			}
		}
		return installedPlugins;
	}

	public static void addInstalledPlugin(String pluginId, PluginConfig config) {
		if (pluginId != null && config != null) {
			installedPlugins.put(pluginId, config);
		}
	}

	public static void unInstalledPlugin(String pluginId) {
		if (pluginId != null) {
			installedPlugins.remove(pluginId);
			synchronized (loadedDiffPlugins) {
				loadedDiffPlugins.remove(pluginId);
			}
		}
	}

	/**
	 * Plug-ins bundled in the assets, by id, with the version they must at least have (0: any).
	 */
	public static synchronized HashMap<String, Double> getDefaultPlugin() {
		if (defaultPlugins == null) {
			defaultPlugins = new HashMap<String, Double>();
			try {
				String[] names = APP.getAppContext().getAssets().list("");
				if (names != null) {
					for (String name : names) {
						if (name.startsWith(PluginUtil.EXP_PLUG_WEB_PREFIX) && name.endsWith(PluginUtil.PLUGINWEB_APK_SUFF)) {
							defaultPlugins.put(name.substring(0, name.length() - PluginUtil.PLUGINWEB_APK_SUFF.length()),
									AbsPlugin.NO_CHECK_VERSION);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defaultPlugins;
	}

	/**
	 * Each known plug-in with the higher of its bundled and installed version.
	 */
	public static JSONObject getDefaultPluginJson() {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Double> entry : getDefaultPlugin().entrySet()) {
				json.put(entry.getKey(), getPluginVersion(entry.getKey()));
			}
			for (String id : getInstalledPlugin().keySet()) {
				json.put(id, getPluginVersion(id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static double getPluginVersion(String pluginId) {
		double version = 0;
		PluginConfig config = pluginId == null ? null : getInstalledPlugin().get(pluginId);
		if (config != null && config.getVersionNumber() != null) {
			version = config.getVersionNumber();
		}
		Double bundled = pluginId == null ? null : getDefaultPlugin().get(pluginId);
		return bundled != null && bundled > version ? bundled : version;
	}

	public static int getBookStoreVersion() {
		return (int) getPluginVersion(PluginUtil.EXP_BOOKSTORE);
	}

	public static boolean isInstall(String pluginId) {
		AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
		Double bundled = getDefaultPlugin().get(pluginId);
		return plugin != null && plugin.isInstall(bundled == null ? AbsPlugin.NO_CHECK_VERSION : bundled, false);
	}

	public static boolean isLoaded(String pluginId) {
		synchronized (loadedDiffPlugins) {
			return loadedDiffPlugins.containsKey(pluginId);
		}
	}

	/**
	 * Loaded diff plug-ins by id, with the version that was loaded.
	 */
	public static HashMap<String, Object> getLoadedDiffPlugin() {
		return loadedDiffPlugins;
	}

	/**
	 * Installs the plug-in if needed (from a download or the bundled copy) and joins its classes to
	 * the app class loader. Throws when it cannot be installed or read: the callers fall back on
	 * that (PageRouter to PluginRouter's routes).
	 */
	public static boolean loadDiffPlugin(String pluginId) {
		synchronized (loadedDiffPlugins) {
			if (loadedDiffPlugins.containsKey(pluginId)) {
				return true;
			}
			AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
			if (!(plugin instanceof PluginInstaller2)) {
				return false;
			}
			PluginInstaller2 installer = (PluginInstaller2) plugin;
			Double bundled = getDefaultPlugin().get(pluginId);
			if (!installer.isInstall(bundled == null ? AbsPlugin.NO_CHECK_VERSION : bundled, false) && !installer.install()) {
				throw new IllegalStateException("plug-in " + pluginId + " is not installed");
			}
			PluginConfig config = installer.resolvePluginInfo();
			if (config == null) {
				throw new IllegalStateException("plug-in " + pluginId + " has no readable config");
			}
			try {
				if (diffClassLoader == null) {
					diffClassLoader = new DiffPluginClassLoader(IreaderApplication.getInstance().getClassLoader());
				}
				diffClassLoader.addPlugin(pluginId, PluginUtil.getAPKPath(pluginId), PluginUtil.getLibFileInside(pluginId),
						PluginUtil.getInsidePlugDir(pluginId), "", getDefaultPlugin());
			} catch (Throwable e) {
				throw new IllegalStateException("plug-in " + pluginId + " could not be loaded", e);
			}
			loadedDiffPlugins.put(pluginId, config.getVersionNumber());
			return true;
		}
	}

	/**
	 * Like loadDiffPlugin, but a downloaded newer package is installed first.
	 */
	public static boolean loadLastVersionDiffPlugin(String pluginId) {
		AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
		if (plugin instanceof PluginInstaller2 && new File(PluginUtil.getZipPath(pluginId)).exists()) {
			synchronized (loadedDiffPlugins) {
				if (plugin.install()) {
					loadedDiffPlugins.remove(pluginId);
				}
			}
		}
		return loadDiffPlugin(pluginId);
	}

	/**
	 * After a crash the loaded diff plug-ins are forgotten, so the next start loads each afresh.
	 */
	public static void onCrash(Context context) {
		synchronized (loadedDiffPlugins) {
			loadedDiffPlugins.clear();
		}
	}
}
