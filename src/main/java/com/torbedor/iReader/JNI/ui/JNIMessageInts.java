package com.torbedor.iReader.JNI.ui;

/**
 * Two numbers the engine hands with a message.
 */
public class JNIMessageInts {
    public int x;
    public int y;

    public JNIMessageInts(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
