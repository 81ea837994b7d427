package com.torbedor.iReader.Plug.Tts;

/** Where a read-aloud player stands. */
public enum TTSStatus {
    Uninit, Play, Pause
}
