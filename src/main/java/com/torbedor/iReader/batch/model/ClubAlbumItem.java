package com.torbedor.iReader.batch.model;

/**
 * An album as the old audio club stored it on disk; read once to migrate it to
 * {@link VoiceAlbumInfo}.
 */
public class ClubAlbumItem {
    public int mAlbumId;
    public String mAlbumName;
    public int mAudioMaxCount;
    public String mPicUrl;
    public String mPlayer;
    public String mCoverPic;
    public int count;
    public long storageSpace;
}
