/*
 * Countdown shared across the process through one static instance. startTimer and resumeTimer each
 * cancel any current CountDownTimer and start a new one from remainingTime, which the tick
 * callbacks keep up to date. pauseTimer cancels the countdown but keeps remainingTime so
 * resumeTimer can continue from it, while resetTimer zeroes it. Registered listeners receive every
 * tick and the finish.
 */
package com.torbedor.iReader.voice.media;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 书音听语音闹钟
 */
public class ClockTimer {
    private CountDownTimer timer;
    public boolean enabled;
    long remainingTime;
    List<ClockTimerListener> listeners = new ArrayList<>();

    private long chapterId;

    boolean running;
    private static ClockTimer instance = new ClockTimer();

    private ClockTimer() {
    }

    public static ClockTimer getInstance() {
        return instance;
    }

    public void addListener(ClockTimerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ClockTimerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void startTimer(long time) {
        if (timer != null) {
            timer.cancel();
        }

        running = true;
        remainingTime = time;
        // A time of zero or less leaves running true but starts no timer.
        if (remainingTime > 0) {
            timer = new ClockCountDownTimer(this, remainingTime, 1000);
            timer.start();
        }
    }

    public void pauseTimer() {
        running = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    public void resetTimer() {
        running = false;
        remainingTime = 0;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Continues from the last ticked value, e.g. start at 60000, pause after about 20 ticks, and
     * resume counts down from about 40000.
     */
    public void resumeTimer() {
        if (timer != null) {
            timer.cancel();
        }

        running = true;
        if (remainingTime > 0) {
            timer = new ResumeCountDownTimer(this, remainingTime, 1000);
            timer.start();
        }
    }

    public boolean isTiming() {
        // Based on the remaining time rather than running, so a paused timer still counts as
        // timing.
        return remainingTime > 0;
    }

    public void setChapterId(long id) {
        chapterId = id;
    }

    public boolean isCurrentChapter(long id) {
        // An id of 0 is treated as unset and never matches.
        return chapterId != 0 && chapterId == id;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long t) {
        remainingTime = t;
    }

    public interface ClockTimerListener {
        void clockTimer(long time);

        void clockTimerFinish();
    }
}
