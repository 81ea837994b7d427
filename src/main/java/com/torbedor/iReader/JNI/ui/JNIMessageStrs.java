package com.torbedor.iReader.JNI.ui;

/**
 * Two strings the engine hands with a message (a link, an image path, a note text...).
 */
public class JNIMessageStrs {
    public String str1;
    public String str2;

    public JNIMessageStrs() {
    }

    public JNIMessageStrs(String str1, String str2) {
        this.str1 = str1;
        this.str2 = str2;
    }
}
