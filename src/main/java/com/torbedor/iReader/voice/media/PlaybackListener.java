package com.torbedor.iReader.voice.media;

/**
 * What the AAC media player reports to the voice player: state, duration, position, buffering,
 * completion and errors.
 */
public interface PlaybackListener {
    void onError(Exception ex);

    void onBufferingUpdate(int percent);

    void onStateChanged(int state);

    void onPrepared(int total);

    void onPositionChanged(int percent, int position, int total);

    void onComplete();
}
