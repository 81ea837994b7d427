package com.torbedor.iReader.read.Core.Class;

/**
 * Why a book failed to open: the fail code (0: it did not fail) and its message.
 */
public class OpenErrorInfo {
    public int code;
    public String message;
}
