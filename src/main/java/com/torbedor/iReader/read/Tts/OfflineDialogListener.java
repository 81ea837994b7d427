/*
 * Footer listener for the dialog TtsActionReceiver shows when a network change arrives during mode
 * 1 reading. Tag 11 moves the player to mode 0 with the configured voice and hides the reading UI;
 * any other tag resumes playback.
 */
package com.torbedor.iReader.read.Tts;

import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class OfflineDialogListener implements IDefaultFooterListener {
	final TtsActionReceiver receiver;
	final Config_Read readConfig;
	
	OfflineDialogListener(final TtsActionReceiver receiver, Config_Read readConfig) {
		this.receiver = receiver;
		this.readConfig = readConfig;
	}
	
	@Override
	public void onEvent(int tag, Object object) {
		switch (tag) {
		case 11:
			// The callback hears of mode 0 before the player is switched.
			if (receiver.manager.callback != null)
				receiver.manager.callback.onModeChanged(0);
			receiver.manager.setTtsMode(0);
			receiver.manager.setVoice(readConfig.mTTSVoiceL);
			receiver.manager.hideReadingUi();
			break;
		default:
			receiver.manager.resume();
			break;
		}
	}
}
