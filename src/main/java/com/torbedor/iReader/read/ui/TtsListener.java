package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.vellelor.xincao.xdxssq.R;

/**
 * Read-aloud window: speed, voice and timer are kept and given to the player; exit stops reading
 * and closes the window.
 */
class TtsListener implements WindowReadTTS.ListenerTTS {
    final BookBrowserFragment fragment;
    final WindowReadTTS window;

    TtsListener(BookBrowserFragment fragment, WindowReadTTS window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onSpeedChanged(int speed) {
        fragment.configChanger.ttsSpeedTo(speed);
        fragment.mTtsController.setSpeed(speed);
    }

    @Override
    public void onVoiceSelected(String voiceId) {
        if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 0) {
            fragment.configChanger.ttsVoiceLocalTo(voiceId);
        } else {
            fragment.configChanger.ttsVoiceOnlineTo(voiceId);
        }
        fragment.mTtsController.setVoice(voiceId);
    }

    @Override
    public void onTimeoutSelected(int minutes) {
        fragment.mTtsController.setTimeLimit(minutes);
    }

    @Override
    public void onExitTTS() {
        fragment.mControl.dissmiss(R.id.Read_Big_WindowId_Toast);
        fragment.mTtsController.stopTts(BID.TtsExitReason.notRecord, true);
    }

    @Override
    public void onOpenTing() {
        fragment.mControl.dissmiss(R.id.Read_Big_WindowId_Toast);
    }
}
