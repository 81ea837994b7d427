package com.torbedor.iReader.Plug.Tts;

import java.util.List;

/**
 * A read-aloud player, as a TTS plugin provides it: the host pushes text to it, drives it and hears
 * back through ITtsPlayListener.
 */
public interface ITtsPlay {
    void init(ITtsPlayListener listener);

    void setPlayProgressListener(ITtsPlayProgressListener listener);

    TTSStatus getStatus();

    int getSupplier();

    void pushContent(List<TTSContent> contents);

    void play();

    void pause();

    void resume();

    void nextSentence();

    void preSentence();

    void cancel(boolean manual);

    void stop();

    void setTTSMode(boolean online);

    void setVolume(int volume);

    void setSpeed(int speed);

    void setVoice(String voiceId);
}
