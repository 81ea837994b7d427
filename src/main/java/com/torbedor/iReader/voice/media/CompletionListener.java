/*
 * When playback ends, marks the owner ready and idle without notifying, then defers the
 * retired-player cleanup and the completion callback to the main thread through
 * CompletionRunnable.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class CompletionListener implements AacPlayer.OnCompletionListener {
    final AacMediaPlayer owner;

    CompletionListener(AacMediaPlayer hp) {
        owner = hp;
    }

    @Override
    public void onCompletion(AacPlayer mp) {
        owner.readyToPlay = true;
        owner.playState = 0;
        owner.handler.post(new CompletionRunnable(this));
    }
}
