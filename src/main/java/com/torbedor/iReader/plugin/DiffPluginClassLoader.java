/*
 * Inserts a class loader into an existing delegation chain so that classes in added plugin APKs
 * can be found. The constructor makes the original loader delegate to this one, and this one to
 * the original's former parent. Each addPlugin call appends one entry, and lookups try the entries
 * in the order they were added.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

public class DiffPluginClassLoader extends ClassLoader {

	private PluginDexEntry[] loaders = null;

	public DiffPluginClassLoader(ClassLoader original) {

		Object parent = original.getParent();
		// The order matters: the old parent is read and given to this loader before the original
		// is pointed at this one.
		Util.setField(this, "parent", parent);
		Util.setField(original, "parent", this);
	}

	public void addPlugin(String pluginName, String pluginApkPath,
			String pluginApkLibPath, String pluginLibsDirPath,
			String postfixList, HashMap<String, Double> defaultVersions)
	{
		if (loaders == null) {
			loaders = new PluginDexEntry[1];

		} else {
			int oldLength = loaders.length;
			PluginDexEntry[] old = loaders;
			// The array grows by one per plugin, so the newest entry is always at the end.
			loaders = new PluginDexEntry[oldLength + 1];
			System.arraycopy(old, 0, loaders, 0, oldLength);

		}

		PluginDexEntry dex = new PluginDexEntry(pluginName,
				pluginApkPath, PluginUtil.getDexCacheParentDirectPath(pluginName), pluginApkLibPath, pluginLibsDirPath,
				getParent());
		// Each entry gets this loader's parent, which is the original loader's former parent.
		loaders[loaders.length - 1] = dex;

	}

	@Override
	protected Class<?> findClass(String className)
			throws ClassNotFoundException {
		// ClassLoader's own findClass only throws, so only the plugin entries are searched; loaders
		// is null until addPlugin has been called once.
		if (loaders == null)
			throw new ClassNotFoundException(className);
		Class<?> ret = null;
		for (int i = 0; i < loaders.length; i++) {
			ret = loaders[i].findClass(className);
			if (ret != null)
				return ret;
		}
		return ret;
	}

	@Override
	public java.lang.Class<?> loadClass(String className)
			throws ClassNotFoundException {
		Class<?> ret = null;
		ret = super.loadClass(className);
		if (ret != null)
			return ret;
		// This loop is reached only when super.loadClass returns null. Each entry's own loadClass
		// is then tried in the order the entries were added.
		for (int i = 0; i < loaders.length; i++) {
			ret = loaders[i].loadClass(className);
			if (ret != null)
				return ret;
		}
		return ret;
	}

}
