package com.torbedor.iReader.read.Tts;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

/**
 * What the reading screen hears from reading aloud: it started, its status or voice mode changed,
 * it ended, its time limit changed, its controls should hide or show.
 */
public interface TtsReaderCallback {
    void onInitSuccess();

    void onStatusChange(TTSStatus status);

    /** The voice mode (local or online) now in use. */
    void onModeChanged(int mode);

    void onTtsExit();

    void onRemainTimeChanged(int remainMinutes);

    void hideUi();

    void showUi();
}
