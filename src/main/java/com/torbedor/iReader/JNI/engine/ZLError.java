package com.torbedor.iReader.JNI.engine;

/**
 * The engine's error code of the last call; 0 is no error.
 */
public class ZLError {
    public int code;

    @Override
    public String toString() {
        return "ZLError code=" + code;
    }
}
