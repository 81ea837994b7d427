package com.torbedor.iReader.voice.media;

/**
 * The sleep timer's listener under the name the plug-in bridge uses.
 */
public interface ClockTimerCallback extends ClockTimer.ClockTimerListener {
}
