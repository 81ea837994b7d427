package com.torbedor.iReader.JNI.ui;

/**
 * A block of HTML laid out after a chapter.
 */
public class JNIChapterPatchItem {
    public String id;
    public String url;
    public byte[] data;
    /**
     * When set the block must not take a page of its own.
     */
    public boolean forbidSelfPage;

    public JNIChapterPatchItem(String id, String url, byte[] data) {
        this.id = id;
        this.url = url;
        this.data = data;
    }
}
