/*
 * Reacts to account switches by posting, on the player's handler, a task that stops playback and
 * wipes each chapter's token and media URL; the before-change hook does nothing and returns false.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.account.IAccountChangeCallback;

class AccountChangeListener implements IAccountChangeCallback {

    final VoicePlayer player;

    AccountChangeListener(VoicePlayer vp) {
        this.player = vp;
    }

    @Override
    public boolean onBeforeAccountChange(String accountId, String eventType) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String accountId, String eventType) {
        this.player.handler.post(new ClearChapterTokensTask(this));
        return false;
    }
}
