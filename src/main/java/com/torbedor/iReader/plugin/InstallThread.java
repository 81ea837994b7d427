/*
 * Runs one plugin install off the calling thread for PluginInstallManager. It reports failure
 * through the owner when the zip is missing, or when install fails or throws. Otherwise it sets
 * the download status, may show a toast, notifies download listeners and broadcasts
 * action_plugin_install with the plugin id and version. The finally block always removes the
 * plugin's pending install entry, so a later install can start.
 */
package com.torbedor.iReader.plugin;

import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import config.DataSyncManager;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadCompleteHandler;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.FILE;

class InstallThread extends Thread{
	
	final PluginInstallManager owner;
	final FileProperty task;
	final AbsPlugin plugin;

	InstallThread(PluginInstallManager owner, FileProperty task, AbsPlugin plugin){
		this.owner = owner;
		this.task = task;
		this.plugin = plugin;
	}
	
	@Override
	public void run() {
		try {
			if (!FILE.isExist(PluginUtil.getZipPath(task.fileName))) {
				// A missing zip for a web plugin cancels its download silently instead of
				// reporting a failure with a toast.
				if(!PluginUtil.isWebPlugin(task.fileName)){
					owner.onInstallFailed(plugin, task);
				}else{
					FileDownloadManager.getInstance().cancel(task.getFilePath(), true);
				}
				return ;
			}
			
			if (!plugin.install()) {
				owner.onInstallFailed(plugin, task);
				return ;
			}
			task.downloadInfo.status = 4;
			// Types 4 and 5 get neither the toast nor the PDF bookkeeping, and hot-fix plugins get
			// no toast.
			if(plugin.getType() != 4 && plugin.getType() != 5){
				if(!PluginUtil.isHotFix(plugin.pluginName)){
					APP.showToast(task.pluginName + APP.getResources().getString(R.string.install_success));
				}
				if(plugin.getType() == 1){
					// For type 1 the installed version is saved so the PDF update flag can be
					// cleared.
					SPHelperTemp.getInstance().seFloat("pdf_new_plug_version", (float) plugin.getCurrVersion());
					DataSyncManager.getInstance().setPdfUpdate(false);
				}
			}
			DownloadCompleteHandler.sendDownloadMessage(task);
			Intent intent = new Intent("action_plugin_install");
			intent.putExtra("pluginId", plugin.pluginName);
			intent.putExtra("pluginVersion", plugin.getCurrVersion());
			intent.putExtra("actionSuccess", true);
			ActionManager.sendBroadcast(intent);
		}catch(Exception e){
			owner.onInstallFailed(plugin, task);
		}finally{
			// Takes the same class lock as PluginInstallManager, which guards every access to
			// pendingTasks.
			synchronized (PluginInstallManager.class) {
				owner.pendingTasks.remove(plugin.pluginName+"install");
			}
		}
	}
}
