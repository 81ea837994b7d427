/*
 * Class loader that asks the plugin's dex entry first and falls back to the host class loader
 * given as parent. PluginContextWrapper.createPluginClassLoader installs it.
 */
package com.torbedor.iReader.plugin;

/**
 * 责任链模式
 * <p/>
 * 创建典型类加载器
 */
class PluginChainClassLoader extends ClassLoader
{
	final PluginContextWrapper	context;

	PluginChainClassLoader(PluginContextWrapper context,
			ClassLoader hostCl) {
		super(hostCl);
		this.context = context;
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		// first load from plugin
		Class<?> cls = context.dexEntry
				.loadClass(name);
		//second load from host
		if (cls == null) {
			cls = getParent().loadClass(name);
		}
		if (cls == null) {
			throw new ClassNotFoundException(name);
		}
		return cls;
	}
}
