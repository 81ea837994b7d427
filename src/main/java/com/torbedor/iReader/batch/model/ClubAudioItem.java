package com.torbedor.iReader.batch.model;

/**
 * A downloaded programme as the old audio club stored it on disk; read once to migrate it to a
 * chapter.
 */
public class ClubAudioItem {
    public int mAudioId;
    public String mAudioName;
    public int mDuration;
    public boolean mIsFree;
    public long mSize;
}
