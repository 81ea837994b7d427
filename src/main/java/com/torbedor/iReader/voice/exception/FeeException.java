/*
 * An exception pairing an int error code with its message; the code is a public field set in the
 * constructor.
 */
package com.torbedor.iReader.voice.exception;

public class FeeException extends Exception {
    public int erroCode;

    public FeeException(int erroCode, String message) {
        super(message);
        this.erroCode = erroCode;
    }
}
