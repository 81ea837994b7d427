/*
 * Countdown that ClockTimer.resumeTimer starts from the saved remaining time. Each tick updates
 * that time and notifies every listener; finishing marks the timer stopped, zeroes the remainder
 * and sends the finish callback.
 */
package com.torbedor.iReader.voice.media;

import android.os.CountDownTimer;

/**
 * 重新计时
 */
class ResumeCountDownTimer extends CountDownTimer {
    final ClockTimer owner;

    ResumeCountDownTimer(ClockTimer s, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = s;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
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
