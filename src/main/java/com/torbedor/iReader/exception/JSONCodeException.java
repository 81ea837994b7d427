package com.torbedor.iReader.exception;

/**
 * A JSON response whose code is not success: mCode is that code, the message the server's.
 */
public class JSONCodeException extends Exception {
    public int mCode;

    public JSONCodeException(int code, String msg) {
        super(msg);
        this.mCode = code;
    }
}
