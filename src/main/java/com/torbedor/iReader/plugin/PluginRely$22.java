/*
 * Relays clock timer ticks and the finish signal to every callback in the shared
 * PluginRely.alarmClockCallbacks collection. The tick time is passed unchanged, and an empty
 * collection makes both calls no-ops.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.voice.media.ClockTimer;

import java.util.Iterator;

final class PluginRely$22 implements ClockTimer.ClockTimerListener {
    PluginRely$22() {
    }

    @Override
    public void clockTimer(long time) {
        Iterator iterator = PluginRely.alarmClockCallbacks.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.ProxyAlarmClockCallback) iterator.next()).clockTimer(time);
        }
    }

    @Override
    public void clockTimerFinish() {
        Iterator iterator = PluginRely.alarmClockCallbacks.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.ProxyAlarmClockCallback) iterator.next()).clockTimerFinish();
        }
    }
}
