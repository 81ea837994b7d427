/*
 * Resolves classes from the plugin's dex entry first, then from the host class loader passed as
 * parent. PluginContextWrapper.getClassLoader creates it, and it reads dexEntry from that wrapper
 * on each call.
 */
package com.torbedor.iReader.plugin;

class PluginClassLoader3 extends ClassLoader
{
	final PluginContextWrapper	context;

	PluginClassLoader3(PluginContextWrapper context,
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
