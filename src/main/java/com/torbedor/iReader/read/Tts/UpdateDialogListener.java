/*
 * Footer listener for the optional-update dialog. Tag 1 does nothing, and tag 11 logs an event
 * with the book ID and starts the plugin install. Any other tag carries on loading the plugin
 * through loadPlugin.
 */
package com.torbedor.iReader.read.Tts;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class UpdateDialogListener implements IDefaultFooterListener {
	final TtsManager manager;
	
	UpdateDialogListener(TtsManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onEvent(int tag, Object object) {
		switch (tag) {
		case 1:
			break;
		case 11:
			ArrayMap<String, String> map = new ArrayMap<String, String>();
	    	map.put("pos", String.valueOf(1));
	    	map.put("bid", String.valueOf(manager.bookProvider.getBookItem().mBookID));
	    	BEvent.event("bkmu1301", map);
			manager.startPluginInstall();
			break;
		default:
			manager.loadPlugin();
			break;
		}
	}
}
