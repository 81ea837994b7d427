package com.torbedor.iReader.voice.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The sleep timer ticks, pauses, resumes and tells its listeners when it runs out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockTimerTest {
    private final ClockTimer timer = ClockTimer.getInstance();
    private int ticks;
    private int finished;
    private final ClockTimer.ClockTimerListener listener = new ClockTimer.ClockTimerListener() {
        @Override
        public void clockTimer(long time) {
            ticks++;
        }

        @Override
        public void clockTimerFinish() {
            finished++;
        }
    };

    @After
    public void tearDown() {
        timer.removeListener(listener);
        timer.resetTimer();
    }

    @Test
    public void pausedTimerKeepsItsTimeAndFinishesAfterResume() {
        timer.addListener(listener);
        timer.startTimer(3000);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        timer.pauseTimer();
        long left = timer.getRemainingTime();
        assertTrue("time left " + left, left > 0 && left < 3000);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, finished);
        assertTrue(timer.isTiming());

        timer.resumeTimer();
        ShadowLooper.idleMainLooper(left + 1000, TimeUnit.MILLISECONDS);
        assertEquals(1, finished);
        assertTrue(ticks > 0);
        assertFalse(timer.isTiming());
        // A finished timer does not start again on resume.
        timer.resumeTimer();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, finished);
    }

    @Test
    public void zeroTimeStartsNothing() {
        timer.addListener(listener);
        timer.startTimer(0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(timer.isTiming());
        assertEquals(0, ticks + finished);
    }
}
