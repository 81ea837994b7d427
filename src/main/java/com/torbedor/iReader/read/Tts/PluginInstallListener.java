/*
 * Receives the plugin installer's results for the TTS plugin requested by TtsManager.loadPlugin.
 * The not-installed, update and forced-update outcomes lead to TtsManager.startPluginInstall, each
 * first logging an event with the book ID. The one exception is a not-installed plugin with no
 * download task, which shows the install dialog instead. A loaded plugin class is handed to
 * initPlayer, and a toast reports failure. A progress dialog spans the load-start and load-end
 * callbacks.
 */
package com.torbedor.iReader.read.Tts;

import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginCallback;

import java.util.HashMap;

class PluginInstallListener implements PluginCallback {
	final TtsManager manager;
	
	PluginInstallListener(TtsManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onNotInstalled() {
		// When the download manager already has a task for the plugin's download path, install
		// starts at once; otherwise the user is asked first.
		String ttsPath = FileDownloadConfig.getDownloadFullPath("plugin_tts"); 
		if(FileDownloadManager.getInstance().getTask(ttsPath) != null){
			HashMap<String,String> map = new HashMap<String,String>();
	    	map.put("pos", String.valueOf(1));
	    	map.put("bid", String.valueOf(manager.bookProvider.getBookItem().mBookID));
	    	BEvent.event("bkmu1301", map);			
			manager.startPluginInstall();
		} else
			manager.showInstallDialog();			
	}

	@Override
	public void onNeedUpdate() {
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("pos", String.valueOf(1));
		map.put("bid", String.valueOf(manager.bookProvider.getBookItem().mBookID)); 
		BEvent.event("bkmu1301", map);		
		manager.startPluginInstall();
	}

	@Override
	public void onNeedForceUpdate() {
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("pos", String.valueOf(1));
		map.put("bid", String.valueOf(manager.bookProvider.getBookItem().mBookID));
		BEvent.event("bkmu1301", map);
		manager.startPluginInstall();
	}

	@Override
	public void onLoaded(Class<?> pluginClass) {
		if (!manager.initPlayer(manager.pluginInstance, pluginClass))
		APP.showToast(R.string.tts_tip_init_tts_fail);
	}

	@Override
	public void onLoadStart() {
		APP.showProgressDialog(manager.getString(R.string.tts_plg_init_progress));
	}

	@Override
	public void onLoadEnd() {		
		APP.hideProgressDialog();
	}
}
