/*
 * Footer listener for the forced-update dialog: tag 11 starts the TTS plugin install through the
 * manager, and any other tag does nothing.
 */
package com.torbedor.iReader.read.Tts;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ForceUpdateDialogListener implements IDefaultFooterListener {
	final TtsManager manager;
	
	ForceUpdateDialogListener(TtsManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onEvent(int tag, Object object) {
		switch (tag) {
		case 1:
			break;
		case 11:
			manager.startPluginInstall();
			break;
		}
	}
}
