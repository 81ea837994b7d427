package com.torbedor.iReader.JNI.parser;

/**
 * What the engine reads from a book file's header.
 */
public class BookInfo {
    public String mTitle;
    public String mAuthor;
    public int mBookID;
    public int mBookType;
    public int mBookProperty;
    public int mLayoutType;
    public int mCartChapID;
    public int mMagaID;
    public String mMagaName;
    public int mProhibitFlag;
    public boolean mIsTrail;
    public boolean mIsFromEBK3Book;
    public boolean mIsTorbeDorEpub;
}
