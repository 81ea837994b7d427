/*
 * Describes one chapter in a media list, with several size fields that all start at INIT_SIZE.
 */
package com.torbedor.iReader.voice.entity;

public class MediaChapterItem {
    public int mChapterId;
    public String mChapterName;
    private int mDuration;
    public boolean mIsFree;

    public long size_32 = INIT_SIZE;
    public long size_128 = INIT_SIZE;
    public long acc_size_16 = INIT_SIZE;
    public long acc_size_64 = INIT_SIZE;
    /**
     * 1024 * 1024 * 1024 = 1,073,741,824, computed in int and then widened to long for the fields
     * above.
     */
    public final static long INIT_SIZE = 1024 * 1024 * 1024;
    public long mSize = INIT_SIZE;

    /**
     * A stored duration of 0 is returned as Integer.MAX_VALUE (2,147,483,647); any other value,
     * negative included, is returned as is.
     */
    public int getDuration() {
        if (mDuration == 0) {
            return Integer.MAX_VALUE;
        }
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * Smaller of mSize and acc_size_16; with both still at INIT_SIZE the result is INIT_SIZE.
     */
    public long getMinSize() {
        return Math.min(mSize, acc_size_16);
    }
}
