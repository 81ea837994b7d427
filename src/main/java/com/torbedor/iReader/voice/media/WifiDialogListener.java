package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

//非WIFI环境下提示是否继续
class WifiDialogListener implements IDefaultFooterListener {
    final VoicePlayer owner;

    WifiDialogListener(VoicePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int which, Object bDataChanged) {
        // The flag is cleared first so that a later startPlay can show the dialog again, whichever
        // button was pressed.
        owner.wifiDialogShown = false;
        if (which == 1) {
            owner.notifyStopped(owner.currentChapter.mBookId, owner.currentChapter.mChapterId);
        } else if (which == 11) {
            // Button 11 turns off wifiOnly for the rest of the process and goes online; every
            // other button stops.
            owner.wifiOnly = false;
            owner.playOnline(owner.currentChapter, owner.currentChapter.percent, 7);
        } else {
            owner.notifyStopped(owner.currentChapter.mBookId, owner.currentChapter.mChapterId);
        }
    }
}
