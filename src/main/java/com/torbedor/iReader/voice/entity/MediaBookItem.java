package com.torbedor.iReader.voice.entity;

/**
 * An audio album as the album info file and older versions' book records hold it.
 */
public class MediaBookItem {
    public int mBookId;
    public String mBookName;
    public String mAuthor;
    public String mPlayer;
    public String mPicUrl;
    public int mChapterCount;
    public int mFreeChapterNum;
    public int count;
    public long storageSpace;
}
