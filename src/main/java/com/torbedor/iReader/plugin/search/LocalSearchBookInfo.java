package com.torbedor.iReader.plugin.search;

/**
 * A book of the local shelf as a plug-in's search sees it: its record id, name, file, cover,
 * type, online id, author, and how far its download is.
 */
public class LocalSearchBookInfo {
    public long mID;
    public String mBookName;
    public String mBookPath;
    public String mCoverPath;
    public int mType;
    public int mBookId;
    public String mBookAuth;
    public int mDownloadStatus;
    public float mDownloadPercent;
}
