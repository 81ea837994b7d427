package com.torbedor.iReader.voice.media;

/**
 * The states the voice player reports to its listeners.
 */
public class PlayerState {
    public static final int STATE_STOP = 0;
    public static final int STATE_BUFFERING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 4;
}
