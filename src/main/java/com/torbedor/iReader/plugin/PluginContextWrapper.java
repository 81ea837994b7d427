/*
 * Gives a plugin its own Context on top of the host's. Assets come from the plugin APK, Resources
 * are built from them with the host's metrics and configuration, the theme is copied from the
 * host, and a class loader reads the plugin's dex. loadPlugin must run first, since it sets the
 * id, APK, library and path-info values the getters use. Each getter builds its object on first
 * use and caches it, falling back to the host object where building fails.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

import app.plugin.PluginConfig;

public class PluginContextWrapper extends ContextWrapper{
	public String pluginId;
	public String pluginPathInfo;
	private Context hostContext;
	private String apkPath;
	private String libPath;
	private AssetManager assetManager = null;
	private Resources resources = null;
	private Resources.Theme theme = null;
	/**
	 * Set by getClassLoader or createPluginClassLoader; the plugin class loaders read it on every
	 * lookup.
	 */
	PluginDexEntry dexEntry = null;
	private ClassLoader classLoader = null;
	
	/**
	 * Plugin config resolved in loadPlugin.
	 */
	public PluginConfig pluginInstance;

	public PluginContextWrapper(Context base) {
		super(base);
		this.hostContext = base;
	}

	public void loadPlugin(String plugId) {
		this.pluginId = plugId;
		this.apkPath = PluginUtil.getAPKPath(plugId);
		this.libPath = PluginUtil.getLibFileInside(plugId);
		
		this.pluginPathInfo = PluginUtil.getPathInfo(plugId);
		// The factory result is cast without a check, so the plugin must be created as a
		// BasePlugin or this throws.
		BasePlugin plug = (BasePlugin)PluginFactory.createPlugin(plugId);
		pluginInstance = plug.resolvePluginInfo();
	}

    @Override
    public AssetManager getAssets() {
        // On failure the host assets are returned but nothing is cached, so the next call tries
        // again.
        if (assetManager == null) {
            try {
                // AssetManager is created by reflection, and addAssetPath is invoked by reflection
                // with the plugin APK path so the assets come from that APK.
                AssetManager manager = AssetManager.class.newInstance();
                Method addAssetPathMethod = manager.getClass()
                        .getMethod("addAssetPath", String.class);
                addAssetPathMethod.invoke(manager, apkPath);
                assetManager = manager;
            } catch (Exception e) {
                e.printStackTrace();
                return this.hostContext.getAssets();
            }
        }
        return assetManager;
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            try {
                resources = new Resources(getAssets(), hostContext.getResources().getDisplayMetrics(),
                        hostContext.getResources().getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
                return this.hostContext.getResources();
            }
        } else {
                
        	// Reuses the cached Resources when the host configuration is null or equal. Otherwise
        	// it updates them in place, so a host configuration change reaches the plugin.
        	if(hostContext.getResources().getConfiguration() == null 
        			|| hostContext.getResources().getConfiguration().equals(resources.getConfiguration()))
        		return resources;
        	
            try {
                resources.updateConfiguration(hostContext.getResources().getConfiguration(), hostContext.getResources().getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
                return this.hostContext.getResources();
            }
        }

        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme == null) {
            // This goes through getResources, so the plugin resources are built on first use.
            theme = getResources().newTheme();
            theme.setTo(hostContext.getTheme());
        }
        return theme;
    }

    @Override
    public ClassLoader getClassLoader() {
    	// Built once and cached; after a failure null is returned and the next call tries again.
    	if(classLoader == null)
    	try{
    			String path = System.getProperty("path.separator", ":");
    			// The native library search path lists the plugin lib path first, then the host's
    			// private lib dir, joined by the platform path separator: with "A" and "B" and ":"
    			// it is "A:B".
    			String soSearchPath = this.libPath + path
    				+ hostContext.getDir("lib", MODE_PRIVATE);
    			dexEntry = new PluginDexEntry(pluginId, this.apkPath,
    				PluginUtil.getDexCacheParentDirectPath(pluginId),
    				soSearchPath, pluginPathInfo, hostContext.getClassLoader());
    			classLoader = new PluginClassLoader3(this, hostContext.getClassLoader());
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    			return null;
    		}
    	return classLoader;
    }
    
    /**
     * Unlike getClassLoader, always builds a new dex entry and a PluginChainClassLoader and
     * replaces the cached loader, so later getClassLoader calls return this one.
     */
    public ClassLoader createPluginClassLoader()
    {
    	try{
    		String path = System.getProperty("path.separator", ":");
    		String soSearchPath = this.libPath + path + hostContext.getDir("lib", MODE_PRIVATE);
    		dexEntry = new PluginDexEntry(pluginId, this.apkPath,
    			PluginUtil.getDexCacheParentDirectPath(pluginId),
    			soSearchPath, pluginPathInfo, hostContext.getClassLoader());
    		//classloader chain
    		classLoader  = new PluginChainClassLoader(this,hostContext.getClassLoader());
    	}catch(Exception e )
    	{
    		e.printStackTrace();
    		return null;
    	}
    	return classLoader;
    }
}
