package com.torbedor.iReader.plugin;

/**
 * Told how loading a plug-in went: not installed, needing an update, loaded, and when a load
 * starts and ends (to show and hide a progress view).
 */
public interface PluginCallback {

	public void onNotInstalled();

	public void onNeedUpdate();

	public void onNeedForceUpdate();

	public void onLoaded(Class<?> pluginClass);

	public void onLoadStart();

	public void onLoadEnd();
}
