/*
 * Single process-wide entry point for plugin install and uninstall. Each request adds a key of the
 * plugin name plus "install" or "uninstall" to pendingTasks under the class lock, and a repeat
 * request is ignored while that key exists. The install work then runs on an InstallThread, whose
 * finally block removes the key; uninstall work runs on an UninstallThread. onInstallFailed resets
 * the download status, shows a toast for non-web plugins and broadcasts the failure.
 */
package com.torbedor.iReader.plugin;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.DownloadCompleteHandler;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.idea.ActionManager;

public class PluginInstallManager {
	
	private static PluginInstallManager instance;
	
	/**
	 * Keys look like "readerinstall" for plugin "reader"; the values are placeholders and only
	 * presence matters. Guarded by PluginInstallManager.class.
	 */
	ArrayMap<String, Object> pendingTasks = new ArrayMap<String, Object>();
	
	private PluginInstallManager(){
		
	}
	
	public static PluginInstallManager getInstance(){
		// Double-checked, so the class lock is taken only while the instance is still null.
		if (null == instance) {
			synchronized (PluginInstallManager.class) {
				if (null == instance) {
					instance = new PluginInstallManager();
				}
			}
		}
		return instance;
	}
	
	public boolean isInstalling(AbsPlugin plugin) {
		synchronized (PluginInstallManager.class) {
			return (null != pendingTasks.get(plugin.pluginName + "install"));
		}
	}

	public void install(final AbsPlugin plugin, final FileProperty downloadTask) {
		if(plugin == null || downloadTask == null){
			return ;
		}
		synchronized (PluginInstallManager.class) {
			if (null != pendingTasks.get(plugin.pluginName + "install")) {
				return;
			}
			pendingTasks.put(plugin.pluginName + "install", new Object());
		}
		// Status 4 is set and sent before the thread starts, so listeners see the change at once.
		downloadTask.downloadInfo.status = 4;
		DownloadCompleteHandler.sendDownloadMessage(downloadTask);
		new InstallThread(this, downloadTask, plugin).start();
	}

	public void uninstall(final AbsPlugin plugin, final FileProperty downloadTask, final boolean isDelData){
		if(plugin == null || downloadTask == null){
			return ;
		}
		synchronized (PluginInstallManager.class) {
			if (null != pendingTasks.get(plugin.pluginName + "uninstall")) {
				return;
			}
			pendingTasks.put(plugin.pluginName + "uninstall", new Object());
		}
		// The uninstall progress is shown only when data is deleted, posted to the application
		// handler.
		if(isDelData)
			IreaderApplication.getInstance().getHandler().post(new ShowUninstallProgressTask(this));
		new UninstallThread(this, plugin, downloadTask).start();
	}
	
	public void uninstallAsync(final AbsPlugin plugin, final FileProperty downloadTask){
		uninstall(plugin, downloadTask, true);
	}
	
	final void onInstallFailed(AbsPlugin plugin, FileProperty fileProperty) {
		fileProperty.downloadInfo.status = 0;
		// Status becomes 7 instead of 0 when hasUpdate reports the newest known version as an
		// update over the current one.
		if(plugin.hasUpdate(PluginUtil.getPluginNewestVersion(plugin.pluginName))){
			fileProperty.downloadInfo.status = 7;
		}
		if(!PluginUtil.isWebPlugin(fileProperty.fileName)){
			APP.showToast(R.string.install_fail);
		}
		DownloadCompleteHandler.sendDownloadMessage(fileProperty);
		Intent intent = new Intent("action_plugin_install");
		intent.putExtra("pluginId", plugin.pluginName);
		intent.putExtra("pluginVersion", plugin.getCurrVersion());
		intent.putExtra("actionSuccess", false);
		ActionManager.sendBroadcast(intent);
	}

}
