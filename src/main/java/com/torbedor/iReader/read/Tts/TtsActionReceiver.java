/*
 * Broadcast receiver registered by TtsManager that turns play/exit, media-button, unplug and
 * network-change actions into player commands. Every branch needs a player. Matching actions set
 * cmd and tg, which are logged together in one event at the end. Actions that change nothing
 * return early, so no event is logged for them.
 */
package com.torbedor.iReader.read.Tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.LOG;

class TtsActionReceiver extends BroadcastReceiver {
	final TtsManager manager;
	
	TtsActionReceiver(TtsManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int cmd = 0, tg = 0;
		// The package-prefixed play action and the media play button both toggle between Play and
		// Pause; tg is 1 for the media button and 0 for the other source.
		if (manager.player != null && ((APP.getPackageName()+"com.torbedor.iReader.tts.play").equals(action) || "com.torbedor.iReader.mediabutton.playmedia".equals(action))) {
			TTSStatus status = manager.player.getStatus();
			if (status == TTSStatus.Play) {
				manager.player.pause();
				cmd = 0;
				tg = "com.torbedor.iReader.mediabutton.playmedia".equals(action) ? 1 : 0;				
			}
			else if (status == TTSStatus.Pause) {
				manager.player.resume();
				cmd = 1;
				tg = "com.torbedor.iReader.mediabutton.playmedia".equals(action) ? 1 : 0;				
			} else {
				// Any other status, such as Uninit, ignores the toggle.
				return;
			}
		} else if (manager.player != null && (APP.getPackageName()+"com.torbedor.iReader.tts.exit").equals(action)) {
			// Releases the player and stops the book core's TTS; cmd 4 marks the exit.
			manager.stopTts(BID.TtsExitReason.statusbar, true);
			cmd = 4;
		} else if (manager.player != null && "com.torbedor.iReader.mediabutton.unpluged".equals(action)) {
			// Unplugging only pauses playback that is running; otherwise the method returns
			// without logging.
			if (manager.player.getStatus() == TTSStatus.Play) {
				manager.player.pause();
				cmd = 0; tg = 2;				
			} else
				return;
		} else if (manager.player != null && "com.torbedor.iReader.mediabutton.nextmedia".equals(action)) {
			manager.player.nextSentence();
			cmd = 2; tg = 1;						
		} else if (manager.player != null && "com.torbedor.iReader.mediabutton.prevmedia".equals(action)) {
			manager.player.preSentence();
			cmd = 3; tg = 1;						
		} else if (manager.player != null && "com.torbedor.iReader.net.change".equals(action)) {
			Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
			intent.getIntExtra("lastType", -2);
			int newType = intent.getIntExtra("newType", -2);					
			// Network changes matter only in mode 1. newType -1 falls back at once to mode 0 with
			// the configured voice. Any other type except 3 pauses playback and asks the user
			// through OfflineDialogListener.
			if (readConfig.mTTSMode == 1) {
				if (newType == -1) { // TYPE_NONE
					LOG.E("LOG", "NETTYPE TO INVALID");
					manager.setAutoPageTurn(false);
					manager.player.pause();
					manager.setAutoPageTurn(true);
					if (manager.callback != null)
						manager.callback.onModeChanged(0);
					manager.setTtsMode(0);
					manager.setVoice(readConfig.mTTSVoiceL);
					manager.hideReadingUi();
					cmd = 0; tg = 3;						
					APP.showToast("自动切换到离线朗读");
				} else if (newType != 3) {
					LOG.E("LOG", "NETTYPE WIFI TO 2G/3G");
					manager.player.pause();		
					APP.showDialog_custom(manager.getString(R.string.play_tts),
							manager.getString(R.string.tts_dlg_offline_message),
							R.array.alert_btn_tip_offline_tts,
							new OfflineDialogListener(this, readConfig),
							false, null);										
					cmd = 0; tg = 3;		
				} else
					return;
			} else
				return;
		} else
			return;
			
		// cmd and tg stay 0 unless a branch set them; for example, the exit action logs tg 0 and
		// set 4.
		ArrayMap<String, String> map = new ArrayMap<String, String>();
    	map.put("tg", String.valueOf(tg));
    	map.put("set", String.valueOf(cmd));    	
    	BEvent.event("bkmu130401", map);	
	}
}
