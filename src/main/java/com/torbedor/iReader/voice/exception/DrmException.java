/*
 * A media exception that carries an AacError, and defines two key strings and the code 50000 for
 * callers to compare against.
 */
package com.torbedor.iReader.voice.exception;

import com.torbedor.aac.player.AacError;

public class DrmException extends MediaException {
    public static final String KEY_TOKEN_INVALID_MSG= "KEY_TOKEN_INVALID_MSG";
    public static final String KEY_TOKEN_UNLOGIN= "KEY_TOKEN_UN_LOGIN";
    public static final  int KEY_TOKEN_UNLOGIN_CODE= 50000;
    public DrmException(String msg, AacError error) {
        super(msg, error);
    }
}
