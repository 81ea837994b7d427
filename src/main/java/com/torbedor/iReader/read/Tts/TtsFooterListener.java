/*
 * Handles the footer events of the TTS dialog. Flag 1 does nothing. Flag 11 with a player
 * refreshes the last-activity time and resumes playback. Any other flag, or flag 11 without a
 * player, stops TTS with the dialog exit reason.
 */
package com.torbedor.iReader.read.Tts;

import android.os.SystemClock;

import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class TtsFooterListener implements IDefaultFooterListener {
    final TtsManager controller;

    TtsFooterListener(TtsManager controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(int flag, Object obj) {
        if (flag != 1) {
            boolean isEndCloudRead = flag == 11;
            if (isEndCloudRead && controller.player != null) {
                controller.lastActiveTime = SystemClock.uptimeMillis();
                controller.player.resume();
            } else {
                controller.stopTts(BID.TtsExitReason.dlg, true);
            }
        }
    }
}
