package com.torbedor.iReader.JNI;

/**
 * Stand-in for the native comic book decoder. Protected comic files cannot be decoded here: no
 * book opens and no data comes back.
 */
public class JNICartCore {
    protected static long Init() {
        return 0L;
    }

    protected static void Close(long ptr) {
    }

    protected static String DecodeHeader(String data) {
        return null;
    }

    protected static String GetHeader(long ptr) {
        return null;
    }

    protected static String GetEpubHeader(String path) {
        return null;
    }

    protected static void SetToken(long ptr, String token) {
    }

    protected static int Open(long ptr, String path) {
        return -1;
    }

    protected static int DecodeData(long ptr, int chapId, int pageId, byte[] data, int len) {
        return -1;
    }

    protected static int GetImageData(long ptr, int id, byte[] buffer, int len) {
        return 0;
    }
}
