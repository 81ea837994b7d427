package com.torbedor.iReader.JNI.parser;

/**
 * One entry of a book's table of contents as the engine lists it.
 */
public class ChapterItem {
    public String mName;
    public int mLevel;
    /**
     * Index of the chapter in the book, from 0.
     */
    public int mId;
    /**
     * The chapter's file is not on the device yet.
     */
    public boolean mMissing;

    public ChapterItem() {
    }

    public ChapterItem(String name) {
        mName = name;
    }

    public ChapterItem(String name, int id) {
        mName = name;
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
