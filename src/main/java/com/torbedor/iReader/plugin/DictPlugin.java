/*
 * Installs, loads and removes the built-in dictionary plugin. install clears earlier files and
 * runs the parent install, then unpacks assets, loads the dictionary and removes the older
 * plugin_dict plugin. loadDictAndInit gets its instance from createDictInstance, which caches it
 * in dict and loads the main class through the class loader of a plugin_dict2 platform. uninstall
 * deletes the zip, unregisters the plugin, removes its files and clears the cached info and
 * instance. savePathInfo separately turns a word into a dictionary lookup URL.
 */
package com.torbedor.iReader.plugin;

import android.net.Uri;
import android.text.TextUtils;

import app.plugin.PluginConfig;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 内置字典插件
 */
public class DictPlugin extends PluginInstaller2 {

	public static final String DICT_FILE_NAME = "dict.utf8.xdb";// 词典文件名

	/**
	 * Cached dictionary instance; install and uninstall reset it to null so that the next
	 * createDictInstance loads the class again.
	 */
	private PluginRely.IDict dict;

	public DictPlugin(String pluginName) {
		super(pluginName);
	}

	@Override
	public boolean install() {
		boolean isSuccess = false;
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
			// Runs even when the cleanup throws, so the plugin is unloaded before super.install
			// lays down new files.
			PluginPlatform.unloadPlugin(pluginName);
		}
		if (super.install()) {
			if (unpackAssets(pluginName, pathInfo)) {
				// Clears the cache so the instance is loaded from the newly unpacked files rather
				// than reused from before the install.
				dict = null;
				loadDictAndInit();
				// 卸载旧版词典插件
				AbsPlugin dictPlugin = PluginFactory.createPlugin("plugin_dict");
				String path1 = FileDownloadConfig
						.getDownloadFullPath("plugin_dict");
				// The older plugin is removed if it reports itself installed or if its downloaded
				// file still lies on disk.
				if (dictPlugin.isInstall(0d, false) || FILE.isExist(path1)) {
					dictPlugin.uninstall();
				}
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	@Override
	protected boolean moveDownloadedZip() {
		// Copies rather than moves, so the downloaded zip stays in place; a copy result of -1
		// counts as failure.
		return FILE.copy(PluginUtil.getZipPath(pluginName), getBackupZipPath(pluginName)) != -1;
	}

	public PluginRely.IDict loadDictAndInit() {
		PluginRely.IDict dict = createDictInstance();
		if (dict != null) {
			dict.initDict(APP.getAppContext(),
					PluginUtil.getPlugDir("plugin_dict2"));
			core.setDictPath(PluginUtil.getPlugDir("plugin_dict2")
					+ DICT_FILE_NAME);
		}
		return dict;
	}

	/**
	 * Returns the cached instance when there is one. Otherwise it returns null when plugin info
	 * can't be resolved or the class can't be loaded or created, printing the exception.
	 */
	public PluginRely.IDict createDictInstance() {
		if (this.dict != null) {
			return this.dict;
		}
		try {
			PluginPlatform app = new PluginPlatform("plugin_dict2");
			if (resolvePluginInfo() != null) {
				String internalDictCls = resolvePluginInfo().mainClass;
				this.dict = (PluginRely.IDict) app.getAPPContext().getClassLoader()
						.loadClass(internalDictCls).newInstance();
				return this.dict;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public synchronized PluginConfig resolvePluginInfo() {
		if (this.pluginInfo != null)
			return this.pluginInfo;
		this.pluginInfo = super.resolvePluginInfo();
		return this.pluginInfo;
	}

	@Override
	public boolean uninstall() {
		try {
			// 删除zip
			FILE.delete(PluginUtil.getZipPath(pluginName));
			// 插件卸载
			PluginManager.unInstalledPlugin(pluginName);
			// 删除解压文件
			String path = PATH.getInsidePluginPath() + pluginName + "/";
			File bookDir = new File(path);
			PluginUtil.deleteDirectory(bookDir);
			// 删除插件信息
			setPluginInfo(null);
			dict = null;
			// 删除插件目录
			File uipDir = new File(PluginUtil.getPlugDir(pluginName));
			PluginUtil.deleteDirectory(uipDir);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Unloads even when a step throws; the method then returns false and the steps after
			// the failing one are not run.
			PluginPlatform.unloadPlugin(pluginName);
		}
		return true;
	}

	/**
	 * Picks the Chinese lookup when the term holds any character from U+4E00 to U+9FA5 and the
	 * English one otherwise, then fills in the trimmed, URI-encoded term. For "hello" this gives
	 * the English page with q=hello. Null or empty input returns the site's home page unformatted.
	 */
	public static String savePathInfo(String ssID) {
		String url = "http://m.youdao.com/";
		if (!TextUtils.isEmpty(ssID)) {
			try
			{
				url = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(ssID).find() ? "http://m.youdao.com/dict?le=chn&q=%s" : "http://m.youdao.com/dict?le=eng&q=%s";
			}
			catch (NullPointerException e)
			{
				url = "http://m.youdao.com/";
			}
			return String.format(url, Uri.encode(ssID.trim()));
		}
		return url;
	}

}
