package com.torbedor.iReader.JNI.parser;

/**
 * A chapter of a serial EPUB book: its index, version and the files it is made of (";" separated).
 */
public class SerialEpubChapterItem extends EBK3ChapterItem {
    public String mChapFiles;

    public SerialEpubChapterItem(String name, int index) {
        super(name, index);
    }
}
