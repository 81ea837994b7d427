/*
 * Runs on the main looper after completion: stops the newest retired mode-2 player, if there is
 * one, then tells the playback listener that the track finished.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class CompletionRunnable implements Runnable {
    final CompletionListener owner;

    CompletionRunnable(CompletionListener hc) {
        owner = hc;
    }

    @Override
    public void run() {
        AacPlayer cachePlayer = owner.owner.findCachedPlayer();
        if (cachePlayer != null) {
            cachePlayer.stopDelay();
        }
        owner.owner.listener.onComplete();
    }
}
