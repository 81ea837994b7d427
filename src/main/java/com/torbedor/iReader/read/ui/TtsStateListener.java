package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tts.TtsReaderCallback;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowReadTTS;

/**
 * Follows read-aloud for the reader: the screen stays on while it speaks, the menu gets out of
 * the way, and the read-aloud window shows the time left.
 */
class TtsStateListener implements TtsReaderCallback {
    final BookBrowserFragment fragment;

    TtsStateListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitSuccess() {
        fragment.hideMenuBar();
    }

    @Override
    public void onStatusChange(TTSStatus status) {
        if (fragment.activity == null) {
            return;
        }
        fragment.activity.mForceScreenOn = status == TTSStatus.Play;
        if (status == TTSStatus.Play) {
            fragment.activity.setScreenOn();
        } else {
            fragment.activity.offScreenOn();
        }
    }

    @Override
    public void onModeChanged(int mode) {
        ConfigMgr.getInstance().getReadConfig().changeTTSModeTo(mode);
    }

    @Override
    public void onTtsExit() {
        if (fragment.mControl != null && fragment.mControl.isShowing(900000004)) {
            fragment.mControl.dissmiss(900000004);
        }
        if (fragment.activity != null) {
            fragment.activity.mForceScreenOn = false;
            fragment.activity.offScreenOn();
        }
    }

    @Override
    public void onRemainTimeChanged(int remainMinutes) {
        AbsWindow window = fragment.mControl == null ? null : fragment.mControl.getWindow(900000004);
        if (window instanceof WindowReadTTS) {
            ((WindowReadTTS) window).setTTSTimeout(remainMinutes);
        }
    }

    @Override
    public void hideUi() {
        fragment.hideMenuBar();
    }

    @Override
    public void showUi() {
        if (fragment.mControl != null && !fragment.mControl.hasShowWindow()) {
            fragment.toggleMenu();
        }
    }
}
