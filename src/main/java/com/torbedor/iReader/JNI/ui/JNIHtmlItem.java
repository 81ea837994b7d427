package com.torbedor.iReader.JNI.ui;

/**
 * An HTML page the engine lays out in place of a chapter: its file path or its data.
 */
public class JNIHtmlItem {
    public String htmlPath;
    public byte[] htmlData;
}
