package com.torbedor.iReader.JNI;

import com.torbedor.iReader.JNI.engine.ZLError;

/**
 * Stand-in for the native module that reads protected (DRM) audio. It cannot decrypt anything: every
 * protected stream is refused, and no file info is known, so the player's own error and fallback paths run.
 */
public class aac {
    /** Stand-in's code for "this build cannot open protected audio". */
    public static final int ERROR_NO_DRM = -1;

    private final ZLError openError = new ZLError();

    /** Length of the protected header at the start of data; 0 while none is recognised. */
    public static int getHeaderLength(byte[] data, int length) {
        return 0;
    }

    /** Writes the file's info as JSON into out and returns its length; negative when unknown. */
    public static int getAacInfo(String path, byte[] out, int length) {
        return -1;
    }

    public static int setMemTime(String time) {
        return 0;
    }

    public static int setPhoneCurtTime(long time) {
        return 0;
    }

    public int initStream(byte[] header, int headerLength, byte[] token, int tokenLength) {
        openError.code = ERROR_NO_DRM;
        return -1;
    }

    public int readStream(byte[] src, int srcLength, byte[] dst, int dstLength, int offset) {
        return -1;
    }

    public ZLError getOpenError() {
        return openError;
    }
}
