/*
 * Installs the dictionary plugin from its downloaded zip. After the parent install and cleanup of
 * earlier files, it unzips into a fresh timestamp-named path, extracts native libraries for the
 * device CPU and unpacks assets. It then records the path, checks the install, and points
 * DictWrapper and the native core at the dictionary file. Any failed step returns false.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

public class DictPluginInstaller extends BasePlugin {

	public DictPluginInstaller(String plugId) {
		super(plugId);
	}

	@Override
	public boolean install() {
		boolean result = false;
		super.install();
		try {
			// 删除老版内置字典
			String path = PATH.getInsidePluginPath() + pluginName + "/";
			File bookDir = new File(path);
			if (!bookDir.isDirectory()) {
				PluginUtil.deleteFile(bookDir);
			} else {
				PluginUtil.deleteDirectory(bookDir);
			}
			// 删除插件目录
			File uipDir = new File(PluginUtil.getPlugDir(pluginName));
			if (!uipDir.isDirectory()) {
				PluginUtil.deleteFile(uipDir);
			} else {
				PluginUtil.deleteDirectory(uipDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PluginPlatform.unloadPlugin(pluginName);
		}

		PluginUtil.createDir(PluginUtil.getPlugDir(pluginName));
		// The current time in milliseconds names the unzip location, so each install gets a new
		// path info.
		pathInfo = String.valueOf(System.currentTimeMillis());
		if (!FILE.isExist(PluginUtil.getZipPath(pluginName))) {
			return false;
		}
		boolean unzipSuccsee = PluginUtil.unZipPlugin(pluginName, pathInfo);
		if (!unzipSuccsee) {
			return false;
		}
		if (!extractLib(pathInfo, PluginUtil.getCpuArchitecture())) {
			return false;
		}
		if (unpackAssets(pluginName, pathInfo)) {
			// 记录解压路径
			PluginUtil.writePathInfo(pluginName, pathInfo);
			// 加载词典
			 if (!isInstall(0, false)) {
			 return false;
			 }
			// The backup zip is deleted only after the install check has passed.
			FILE.delete(getBackupZipPath(pluginName));
			DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);

			core.setDictPath(PluginUtil.getPlugDir("plugin_dict")
					+ "dict.utf8.xdb");
			result = true;
		}
		return result;
	}
	
	
	

}
