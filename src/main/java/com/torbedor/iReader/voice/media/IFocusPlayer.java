package com.torbedor.iReader.voice.media;

/**
 * A player that audio focus changes (calls, other apps) can pause and start again.
 */
public interface IFocusPlayer {
    void start();

    void pause();

    void stop();

    boolean isPlaying();
}
