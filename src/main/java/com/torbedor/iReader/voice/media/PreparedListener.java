/*
 * When a player is ready, queues the cleanup of retired players on the main looper, then passes
 * the duration to the playback listener and reports state 3.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class PreparedListener implements AacPlayer.OnPreparedListener {
    final AacMediaPlayer owner;

    PreparedListener(AacMediaPlayer hp) {
        owner = hp;
    }

    @Override
    public void onPrepared(AacPlayer player) {
        owner.handler.post(new PreparedRunnable(this));
        owner.listener.onPrepared(player.getDuration());
        owner.updateState(3);
    }
}
