package com.torbedor.iReader.Plug.Tts;

/** How far the player has read the current piece, from 0 to 1. */
public interface ITtsPlayProgressListener {
    void onSpeakProgress(TTSContent content, float percent);
}
