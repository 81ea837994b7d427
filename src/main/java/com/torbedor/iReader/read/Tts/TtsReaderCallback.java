package com.torbedor.iReader.read.Tts;

/**
 * What the reading screen hears from reading aloud: it ended, its time limit changed, its
 * controls should hide or show.
 */
public interface TtsReaderCallback {
    void onTtsExit();

    void onRemainTimeChanged(int remainMinutes);

    void hideUi();

    void showUi();
}
