package com.torbedor.iReader.plugin;

import dalvik.system.DexClassLoader;

/**
 * The dex of one plug-in apk. findClass searches the plug-in alone and answers null for a class it
 * does not hold, so the loaders that chain entries can go on to the next one; loadClass looks in
 * the plug-in first, then in the host, and answers null when neither holds the class.
 */
public class PluginDexEntry extends DexClassLoader {
	private final String fileName;
	private final String pluginPath;
	private final String extraPath;

	public PluginDexEntry(String fileName, String pluginPath, String optimizedDirectory, String librarySearchPath,
			String extraPath, ClassLoader parent) {
		super(pluginPath, optimizedDirectory, librarySearchPath, parent);
		this.fileName = fileName;
		this.pluginPath = pluginPath;
		this.extraPath = extraPath;
	}

	public String getFileName() {
		return fileName;
	}

	public Class<?> findPluginClass(String className) throws ClassNotFoundException {
		Class<?> cls = findLoadedClass(className);
		return cls != null ? cls : super.findClass(className);
	}

	@Override
	public Class<?> findClass(String className) {
		try {
			return findPluginClass(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@Override
	public Class<?> loadClass(String className) {
		Class<?> cls = findClass(className);
		if (cls == null && getParent() != null) {
			try {
				cls = getParent().loadClass(className);
			} catch (ClassNotFoundException e) {
				cls = null;
			}
		}
		return cls;
	}

	@Override
	public String toString() {
		return "PluginDexEntry[" + fileName + ", " + pluginPath + ", " + extraPath + "]";
	}
}
