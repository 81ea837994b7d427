package com.torbedor.iReader.voice.exception;

import com.torbedor.aac.player.AacError;

/**
 * A playback failure with the player's error behind it.
 */
public class MediaException extends Exception {
    private AacError error;

    public MediaException(String msg, AacError error) {
        super(msg);
        this.error = error;
    }

    public AacError getError() {
        return error;
    }
}
