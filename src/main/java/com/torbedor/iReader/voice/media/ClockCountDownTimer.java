/*
 * Countdown started by ClockTimer.startTimer. On each tick it copies the remaining milliseconds
 * into the timer and notifies every listener; on finish it clears the running flag and remaining
 * time before sending the finish callback.
 */
package com.torbedor.iReader.voice.media;

import android.os.CountDownTimer;

/**
 * 闹钟计时
 */
class ClockCountDownTimer extends CountDownTimer {
    final ClockTimer owner;

    ClockCountDownTimer(ClockTimer s, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = s;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        owner.remainingTime = millisUntilFinished;
        owner.remainingTime = millisUntilFinished;
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).clockTimer(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        owner.running = false;
        owner.remainingTime = 0;
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).clockTimerFinish();
        }
    }
}
