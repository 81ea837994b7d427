/*
 * Reacts to the sleep clock. Remaining-time ticks are ignored; when the timer finishes, it pauses
 * the player and shows a toast, but only if audio is playing.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.app.APP;

class SleepTimerListener implements ClockTimer.ClockTimerListener {

    final VoicePlayer player;

    SleepTimerListener(VoicePlayer vp) {
        this.player = vp;
    }

    @Override
    public void clockTimer(long leftTime) {

    }

    @Override
    public void clockTimerFinish() {
        if (this.player.player.isPlaying()) {
            this.player.pause();
            APP.showToast("定时结束，关闭语音朗读");
        }
    }
}
