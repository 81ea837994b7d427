/*
 * Plugin whose getAppVersionName also loads the diff plugin of the same name once the parent call
 * succeeds; the parent's result is returned unchanged.
 */
package com.torbedor.iReader.plugin;

public class PluginWithDiffLoading extends PluginInstaller2{

	public PluginWithDiffLoading(String plugId) {
		super(plugId);
	}

	@Override
	public boolean getAppVersionName()
	{
		boolean loadSuccess = super.getAppVersionName();
		if(loadSuccess)
		//try to load diff Data
			PluginManager.loadDiffPlugin(pluginName);
		return loadSuccess;
	};

}
