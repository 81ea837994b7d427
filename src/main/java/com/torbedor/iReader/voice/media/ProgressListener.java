/*
 * Converts position callbacks into a played fraction stored on the owner and a percentage sent to
 * the listener; it does nothing in mode 2.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;
import com.torbedor.iReader.tools.LOG;

/**
 * 播放进度监听
 */
class ProgressListener implements AacPlayer.OnProgressListener {
    final AacMediaPlayer owner;

    ProgressListener(AacMediaPlayer hp) {
        owner = hp;
    }


    @Override
    public void onPlayPositionChange(AacPlayer player, int msec) {
        LOG.I("TingMediaPlayer", "onPlayPositionChange:+" + msec);
        if (owner.mode != 2) {
            int duration = player.getDuration();
            // E.g. 30000 of 120000 ms gives 0.25 and reports 25; a zero duration yields 0 instead
            // of dividing by zero.
            owner.progress = duration == 0 ? 0 : msec * 1.0f / duration;
            owner.listener.onPositionChanged((int) (owner.progress * 100), msec, duration);
        }
    }
}
