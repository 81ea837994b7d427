package com.torbedor.iReader.JNI.engine;

/**
 * A piece of text of the book and the positions it starts and ends at.
 */
public class JNIPositionContent {
    public String content;
    public String posStart;
    public String posEnd;

    public JNIPositionContent(String content, String posStart, String posEnd) {
        this.content = content;
        this.posStart = posStart;
        this.posEnd = posEnd;
    }
}
